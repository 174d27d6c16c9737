/*
 * Submits the stored record for the current board size to the rating server, with ai=2, together
 * with the RatingDialog's user name, page id and url and the app language code. onPreExecute
 * clears the shared RatingActivity.authToken and serverResponse and resolves pageId. submit posts
 * the request and parses the reply into a status token in those statics. showResult then either
 * confirms success and closes the dialog or shows an error toast. Failures in the pre and post
 * steps are written to the "log" setting instead of propagating.
 */
package ru.teldezo.wtword;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

class SendRatingTask extends AsyncTask<Void, Void, Void> {
    /**
     * Supplies prefs, userName, url and pageIndex, receives pageId, and is dismissed on success.
     */
    final RatingDialog dialog;

    SendRatingTask(RatingDialog rawDialog) {
        dialog = rawDialog;
    }

    protected Void submit (Void... params) {
        String upath; String udat1; String udat2;
        try {
            // Reads the same "uid" setting as CheckRatingTask, creating it if it is empty, so both
            // requests send the same cd hash.
            udat1 = dialog.prefs.getSetting("uid");
            if (udat1.equals("")) {
                udat1 = RatingActivity.randomLetters(15);
                dialog.prefs.setSetting("uid", udat1);
            }
            // The uid itself is not sent, only its md5 hex as "cd".
            udat2 = RatingActivity.md5Hex(udat1);
            // "i" is the level and its stored record joined by a dash. For example, deskSize 3
            // with rec_3 of 120 gives "3-120", and with no record it gives "3-".
            udat1 = RatingActivity.deskSize + "-" + dialog.prefs.getSetting("rec_" + RatingActivity.deskSize);

            StringBuilder sb = new StringBuilder();
            try {
                upath = RatingActivity.tvUrl + "appr.php";
                HttpURLConnection conn = null;
                URL url = new URL(upath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(RatingActivity.connectTimeoutMs);
                conn.setConnectTimeout(RatingActivity.connectTimeoutMs);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Uri.Builder percent-encodes each value, so a name containing spaces, '&' or '='
                // stays within its own field of the form body.
                Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("cd", udat2)
                    .appendQueryParameter("i", udat1)
                    .appendQueryParameter("a", RatingActivity.appPrefix)
                    .appendQueryParameter("ai", "2")
                    .appendQueryParameter("n", dialog.userName)
                    .appendQueryParameter("c", RatingActivity.langCode)
                    .appendQueryParameter("cc", dialog.pageId)
                    .appendQueryParameter("url", dialog.url);
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // Anything but HTTP 200, and any exception in this block, sets Err0.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) { sb.append(line + "\n"); }
                    RatingActivity.authToken = sb.toString();
                }
                else { RatingActivity.authToken = "Err0"; }
            }
            catch (Exception exc) { RatingActivity.authToken = "Err0"; }
            // Trimming drops the newline appended after the last line, e.g. "0-0-9\n" becomes
            // "0-0-9".
            RatingActivity.authToken = RatingActivity.authToken.trim();
            if (!RatingActivity.authToken.equals("Err0")) {
                String arr[] = null;
                // Replies outside 1 to 10 characters become Err1 without being split.
                if (RatingActivity.authToken.length() > 10 || RatingActivity.authToken.length() == 0) { RatingActivity.authToken = "Err1"; } // сайт сбоит
                else {
                    // split drops trailing empty fields, so "0-0-" gives two fields and falls to
                    // the Err4 branch below.
                    try { arr = RatingActivity.authToken.split("-"); }
                    catch (Exception exc) { arr = null; }
                    if (arr != null) {
                        if (arr.length == 3) {
                            // "0-1-x" gives intop with x kept and "0-0-x" notop. A first field other
                            // than "0" is Err4 showing that field. Any other second field leaves
                            // serverResponse empty, and the result is Err5.
                            if (arr[0].equals("0")) {
                                if (arr[1].equals("0")) { RatingActivity.authToken = "notop"; RatingActivity.serverResponse = ""; }
                                if (arr[1].equals("1")) { RatingActivity.authToken = "intop"; RatingActivity.serverResponse = arr[2]; }
                                if (RatingActivity.serverResponse.equals("") && !RatingActivity.authToken.equals("notop")) { RatingActivity.authToken = "Err5"; }
                            } else { RatingActivity.authToken = "Err4"; RatingActivity.serverResponse = arr[0]; }
                        } else { RatingActivity.serverResponse = RatingActivity.authToken; RatingActivity.authToken = "Err4"; }
                    } else RatingActivity.authToken = "Err2";
                }
            }
            // Only this sleep can throw InterruptedException; the catch prints the trace and null
            // is still returned.
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException e) { e.printStackTrace(); }
        return null;
    }

    /**
     * Turns the token into a message as CheckRatingTask does, with Err4 showing serverResponse
     * after the code number. An empty message means notop or intop.
     */
    protected void showResult (Void result) {
        super.onPostExecute(result); // вывод результатов запроса
        try {
            String mess = "";
            if (RatingActivity.authToken.equals("Err0")) { mess = dialog.getResources().getString(R.string.update_no_inet); }
            if (RatingActivity.authToken.equals("Err1")) { mess = dialog.getResources().getString(R.string.server_err) + " " + dialog.getResources().getString(R.string.cod) + ": 1"; }
            if (RatingActivity.authToken.equals("Err2")) { mess = dialog.getResources().getString(R.string.server_err) + " " + dialog.getResources().getString(R.string.cod) + ": 2"; }
            if (RatingActivity.authToken.equals("Err3")) { mess = dialog.getResources().getString(R.string.server_err) + " " + dialog.getResources().getString(R.string.cod) + ": 3"; }
            if (RatingActivity.authToken.equals("Err4")) { mess = dialog.getResources().getString(R.string.server_err) + " " + dialog.getResources().getString(R.string.cod) + ": 4." + RatingActivity.serverResponse; }
            if (RatingActivity.authToken.equals("Err5")) { mess = dialog.getResources().getString(R.string.server_err) + " " + dialog.getResources().getString(R.string.cod) + ": 5"; }
            if (RatingActivity.authToken.equals("Err6")) { mess = dialog.getResources().getString(R.string.server_err) + " " + dialog.getResources().getString(R.string.cod) + ": 6"; }
            // Both notop and intop count as success: the rating_yspeh toast is shown, ratingView
            // is hidden and the dialog is dismissed.
            if (mess.equals("")) {
                Toast toast5 = Toast.makeText(dialog.getActivity(), dialog.getResources().getString(R.string.rating_yspeh), Toast.LENGTH_LONG);
                toast5.show();
                dialog.ratingView.setVisibility(View.GONE);
                dialog.dismiss();
            } else { Toast toast5 = Toast.makeText(dialog.getActivity(), mess, Toast.LENGTH_LONG); toast5.show(); }
        }
        catch (Exception exc) { dialog.prefs.setSetting("log", "d_rati.asyend.0." + exc.toString()); }
    }

    @Override protected Void doInBackground(Void... params) { return submit (params); }
    @Override protected void onCancelled() { super.onCancelled(); }
    @Override protected void onPostExecute(Void result) { showResult(result); }
    /**
     * Runs on the main thread before submit. pageId is looked up in the strani_id array at
     * pageIndex, e.g. pageIndex 2 takes the third entry. An out-of-range index or a failed lookup
     * is logged, and pageId keeps its previous value.
     */
    @Override protected void onPreExecute() {
        super.onPreExecute(); // подготовка
        try {
          RatingActivity.authToken = ""; RatingActivity.serverResponse = ""; // вообще результат запроса
          String semtsLoc[] = dialog.getResources().getStringArray(R.array.strani_id);
          dialog.pageId = semtsLoc[dialog.pageIndex];
        } catch (Exception exc) {
          dialog.prefs.setSetting("log", "Async_sr_pre.0." + exc.toString()); }
    }
}

/*
 * Sends the stored record for the current board size to the rating server and reacts on the UI
 * thread. onPreExecute clears the static RatingActivity.authToken and serverResponse. check posts
 * the request and turns the reply into a status token in those same fields. showResult then reads
 * them and shows either an error toast or a non-cancelable RatingDialog.
 */
package ru.teldezo.wtword;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

class CheckRatingTask extends AsyncTask<Void, Void, Void> {
    final WinDialog winDlg;

    CheckRatingTask(WinDialog rawWinDlg) {
        winDlg = rawWinDlg;
    }

    /**
     * Returns null in every case, so the outcome travels only through the static RatingActivity
     * fields. Network and parsing failures inside the inner try become Err0, and only
     * InterruptedException is caught around the whole body.
     */
    protected Void check (Void... params) {
        String upath; String udat1; String udat2;

        try {
            // An empty uid means none exists yet, so 15 random letters are generated and saved.
            // Later requests, including SendRatingTask's, then send the same hash.
            udat1 = winDlg.prefs.getSetting("uid");
            if (udat1.equals("")) {
                udat1 = RatingActivity.randomLetters(15);
                winDlg.prefs.setSetting("uid", udat1);
            }
            udat2 = RatingActivity.md5Hex(udat1);
            // udat1 is reused for the "i" field, e.g. deskSize 4 with rec_4 "95" gives "4-95".
            udat1 = RatingActivity.deskSize + "-" + winDlg.prefs.getSetting("rec_" + RatingActivity.deskSize);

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
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("cd", udat2)
                        .appendQueryParameter("i", udat1)
                        .appendQueryParameter("a", RatingActivity.appPrefix)
                        .appendQueryParameter("ai", "1");
                // Encodes the four pairs as a form body such as cd=<hash>&i=4-95&a=<prefix>&ai=1,
                // which is sent as the POST payload.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    RatingActivity.authToken = sb.toString();
                } else { RatingActivity.authToken = "Err0"; }
            } catch (Exception exc) { RatingActivity.authToken = "Err0"; }
            // Trimming drops the newline appended after each line, e.g. "0-1-5\n" becomes "0-1-5".
            // Err0 stands for both a non-200 status and any exception, so both end in the
            // no-internet message.
            RatingActivity.authToken = RatingActivity.authToken.trim();
            if (!RatingActivity.authToken.equals("Err0")) {
                String arr[] = null;
                // Only replies of 1 to 10 characters are parsed; an empty or longer reply becomes
                // Err1.
                if (RatingActivity.authToken.length() > 10 || RatingActivity.authToken.length() == 0) {
                    RatingActivity.authToken = "Err1";
                } // сайт сбоит
                else {
                    try {
                        // split drops trailing empty fields, so "0-1-" yields two fields and ends
                        // as Err3. "0--5" keeps three fields with an empty middle one and ends as
                        // Err5.
                        arr = RatingActivity.authToken.split("-");
                    } catch (Exception exc) {
                        arr = null;
                    }
                    if (arr != null) {
                        if (arr.length == 3) {
                            // "0-1-x" gives intop with x kept and "0-0-x" notop. A first field other
                            // than "0" gives Err4 showing that field. Any other second field leaves
                            // serverResponse empty, which turns the result into Err5.
                            if (arr[0].equals("0")) {
                                if (arr[1].equals("0")) {
                                    RatingActivity.authToken = "notop";
                                    RatingActivity.serverResponse = "";
                                }
                                if (arr[1].equals("1")) {
                                    RatingActivity.authToken = "intop";
                                    RatingActivity.serverResponse = arr[2];
                                }
                                if (RatingActivity.serverResponse.equals("") && !RatingActivity.authToken.equals("notop")) {
                                    RatingActivity.authToken = "Err5";
                                }
                            } else {
                                RatingActivity.authToken = "Err4";
                                RatingActivity.serverResponse = arr[0];
                            }
                        } else {
                            // Any field count other than three, e.g. "0-1" or "1-2-3-4", becomes
                            // Err3.
                            RatingActivity.authToken = "Err3";
                        }
                    } else {
                        RatingActivity.authToken = "Err2";
                    }
                }
            }

            // The 1 ms sleep is the only call here that throws InterruptedException; the catch
            // prints the trace and null is still returned.
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the token set by check to a localized message. Err0 uses update_no_inet, and Err1 to
     * Err6 use server_err plus the code number. Err4 also appends the first reply field, e.g.
     * reply "7-0-0" shows "...: 4.7".
     */
    protected void showResult (Void result) {
        super.onPostExecute(result); // вывод результатов запроса

        String mess = "";
        if (RatingActivity.authToken.equals("Err0")) { mess = winDlg.getResources().getString(R.string.update_no_inet); }
        if (RatingActivity.authToken.equals("Err1")) { mess = winDlg.getResources().getString(R.string.server_err) + " " + winDlg.getResources().getString(R.string.cod) + ": 1"; }
        if (RatingActivity.authToken.equals("Err2")) { mess = winDlg.getResources().getString(R.string.server_err) + " " + winDlg.getResources().getString(R.string.cod) + ": 2"; }
        if (RatingActivity.authToken.equals("Err3")) { mess = winDlg.getResources().getString(R.string.server_err) + " " + winDlg.getResources().getString(R.string.cod) + ": 3"; }
        if (RatingActivity.authToken.equals("Err4")) { mess = winDlg.getResources().getString(R.string.server_err) + " " + winDlg.getResources().getString(R.string.cod) + ": 4." + RatingActivity.serverResponse; }
        if (RatingActivity.authToken.equals("Err5")) { mess = winDlg.getResources().getString(R.string.server_err) + " " + winDlg.getResources().getString(R.string.cod) + ": 5"; }
        if (RatingActivity.authToken.equals("Err6")) { mess = winDlg.getResources().getString(R.string.server_err) + " " + winDlg.getResources().getString(R.string.cod) + ": 6"; }
        // An empty message means the token is notop or intop. Both open the same RatingDialog,
        // made non-cancelable and kept in winDlg.ratingDialog.
        if (mess.equals("")) {
          if (RatingActivity.authToken.equals("notop")) {
            winDlg.ratingDialog = new RatingDialog();
            winDlg.ratingDialog.setCancelable(false);
            winDlg.ratingDialog.show(winDlg.getFragmentManager(), "dlg_rating"); }
          if (RatingActivity.authToken.equals("intop")) {
            winDlg.ratingDialog = new RatingDialog();
            winDlg.ratingDialog.setCancelable(false);
            winDlg.ratingDialog.show(winDlg.getFragmentManager(), "dlg_rating"); }
        } // если все хорошо
        else {
          Toast toast5 = Toast.makeText(winDlg.getActivity(), mess, Toast.LENGTH_LONG);
          toast5.show();
        }
    }

    /**
     * These framework entry points only delegate: doInBackground to check on a worker thread, and
     * onPostExecute to showResult on the main thread.
     */
    @Override protected Void doInBackground(Void... params) { return check (params); }
    @Override protected void onCancelled() { super.onCancelled(); }
    @Override protected void onPostExecute(Void result) { showResult(result); }

    @Override protected void onPreExecute() {
        super.onPreExecute(); // подготовка
        // Resetting here, before check starts, keeps a token or serverResponse from an earlier
        // CheckRatingTask or SendRatingTask, which share these fields, from leaking in. The Err5
        // test relies on serverResponse starting empty.
        RatingActivity.authToken = ""; RatingActivity.serverResponse = "";
    }
}

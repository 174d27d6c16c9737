/*
 * Checks the feedback activity's email and message, then posts them to a server script together
 * with version details and any stored log entries. The outcome is reported as a toast. On success,
 * the saved message, saved email and log slots are cleared. On a failed send, the message and
 * email are kept in the "lfb" and "lfb_m" settings.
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

/**
 * Sends the feedback form off the main thread. The text to show is passed to showResult through
 * RatingActivity.feedbackResult.
 */
class FeedbackSendTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        return sendFeedback(params);
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        showResult(aVoid);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * The feedback activity. Its fields are read on the background thread, and afterwards it shows
     * the toast and may be finished.
     */
    final feedback activity;
    FeedbackSendTask(feedback activity) { this.activity = activity; }
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared before each run. Each branch of sendFeedback that completes writes its own text
        // here.
        RatingActivity.feedbackResult = "";
    }
    protected Void sendFeedback(Void... unused) {
        try {
            final String email = activity.emailField.getText().toString();
            final String message = activity.messageField.getText().toString();
            Integer validatorValueInt=-1, validatorValueAs=-1,validatorValueDo=-1;
            validatorValueInt=email.indexOf("@");
            validatorValueAs=email.indexOf(".",validatorValueInt);
            Integer validResult = 1;
            if (validatorValueInt < 2) validResult = 0;
            if (validatorValueAs < 5) validResult = 0;
            if (validatorValueAs != -1) {
                validatorValueDo=validatorValueAs-validatorValueInt;
                if (validatorValueDo < 3) validResult = 0;
                validatorValueDo=email.length()-validatorValueAs;
                if (validatorValueDo < 3) validResult = 0;
            }
            // An empty message gets the fbt_hint text and a 1 or 2 character message gets fbt_err.
            // Only messages of 3 or more characters are sent.
            if (validResult==1) {
                if(message.length()<3)
                {       if(message.length()==0) RatingActivity.feedbackResult = activity.getResources().getString(R.string.fbt_hint);
                        else RatingActivity.feedbackResult = activity.getResources().getString(R.string.fbt_err);
                }else
                {       String ibd = "", ip = "";
                    // Both values start empty, so the cd and i parameters always go out as "0".
                    if (ibd.equals("")) ibd = "0";
                    if (ip.equals("")) ip = "0";
                    // Body lines are "0", "Android", appVersionName_selectedIndex, ibd, email, then
                    // message, with stored logs appended when present.
                    String input = "0\n" + "Android\n" + RatingActivity.appVersionName + "_" + RatingActivity.versionCode + "\n" + ibd + "\n" + email + "\n" + message;
                    // When getLogs returns "", the separator and log block are left out.
                    String logs = activity.store.getLogs();
                    if (!logs.equals("")) {
                        input += "\n---------logs---------\n";
                        input += logs;
                    }
                    StringBuilder sb = new StringBuilder();
                    String res = "Err";
                    try {
                        // The server URL is RatingActivity.tvUrl with "kkmerr.php" appended. The
                        // body is a POST form, and connectTimeoutMs serves as both the connect and
                        // the read timeout.
                        String link = RatingActivity.tvUrl + "kkmerr.php";
                        URL url = new URL(link);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(RatingActivity.connectTimeoutMs); // milliseconds
                        conn.setConnectTimeout(RatingActivity.connectTimeoutMs); // milliseconds
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        // Create the request parameters
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("cd", ibd)
                                .appendQueryParameter("i", ip)
                                .appendQueryParameter("a", "9")
                                .appendQueryParameter("t", input);
                        // The whole composed text travels in parameter t, URL-encoded alongside
                        // cd, i and a.
                        final String encodedParametersString = builder.build().getEncodedQuery();

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(encodedParametersString);
                        writer.flush();
                        writer.close();
                        os.close();

                        // Only a 200 reply has its body read, with "\n" appended to each line. Any
                        // other status, or any exception during the exchange, leaves res as "Err".
                        int HttpResult = conn.getResponseCode();
                        if (HttpResult == HttpURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));

                            String line = null;
                            while ((line = br.readLine()) != null) {
                                sb.append(line)
                                        .append("\n");
                            }
                            res = sb.toString();
                        } else {
                            res = "Err";
                        }
                    } catch (Exception ex) {
                        res = "Err";
                    }
                    // A trimmed reply longer than 5 characters becomes "Err5". Only exactly "0"
                    // counts as success; for example, the body "0\n" trims to "0".
                    res = res.trim();
                    if (res.length() > 5)
                        res = "Err5"; // for other errors
                    if (res.equals("0")) {
                        RatingActivity.feedbackResult = activity.getResources().getString(R.string.fb_send_success);
                        activity.store.setSetting("lfb", "");
                        activity.store.setSetting("lfb_m", "");
                        activity.store.clearLogs();
                        activity.sendCount = 1;
                    } else {
                        // The failure text is fb_send_err followed by " 9." and the code. For
                        // example, "Err5" gives "<fb_send_err> 9.Err5". An empty reply shows
                        // server_err instead, and "Err" shows update_no_inet.
                        activity.store.setSetting("lfb", message);
                        activity.store.setSetting("lfb_m", email);
                        RatingActivity.feedbackResult = activity.getResources().getString(R.string.fb_send_err) + " 9." + res;
                        if (res.equals("")) {
                            RatingActivity.feedbackResult = activity.getResources().getString(R.string.fb_send_err) + " " + activity.getResources().getString(R.string.server_err);
                        }
                        if (res.equals("Err")) {
                            RatingActivity.feedbackResult = activity.getResources().getString(R.string.update_no_inet);
                        }
                        // sendCount becomes 1 after a success or a failed send alike, so
                        // showResult closes the activity after any attempt that reached the
                        // network step. Validation messages leave sendCount unchanged.
                        activity.sendCount = 1;
                    }
                }
            } else
            {    RatingActivity.feedbackResult = activity.getResources().getString(R.string.fbe_err);
            }
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Runs from onPostExecute on the main thread. Unless the activity is already finishing, it
     * shows feedbackResult as a long toast and then finishes the activity when sendCount is 1. Any
     * throwable raised while doing this is swallowed.
     */
    protected void showResult(Void result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing())
            {     Toast.makeText(activity, RatingActivity.feedbackResult, Toast.LENGTH_LONG).show();
                if(activity.sendCount==1) activity.finish();
            }
        } catch (final Throwable t) {
            // Manage exceptions on show
        }
    }
}

/*
 * AsyncTask that fetches a web page and harvests words from it for the current word language.
 * onPreExecute reads the address and the language on the UI thread and resets the shared progress
 * fields; doInBackground downloads, then filters and stores the words; onPostExecute reports.
 * Progress and outcome pass through RatingActivity's static fields, which First's handler reads on
 * messages 11 and 12. StopTextClickListener cancels it.
 */
package ru.teldezo.wtword;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the page whose address is in First.wordInput and adds its words of 3..7 letters of the
 * current language to that language's word table. While loading, bytesRead counts the bytes read of
 * pageLength and message 11 shows the share in the info line; message 12 shows the outcome.
 */
class PageLoadTask extends AsyncTask<Void, Void, Void> {
    final First activity;
    String address;
    String lang;
    List<String> alphabet;

    PageLoadTask(First activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The field is read here, on the UI thread, not in doInBackground.
        address = activity.wordInput.getInputText().trim();
        lang = (RatingActivity.wordLang == 2) ? "en" : "";
        // wordLang 2 picks the latin alphabet and language "en"; any other value picks the
        // cyrillic one and an empty language.
        alphabet = Arrays.asList((RatingActivity.wordLang == 2) ? First.latinAlphabet : First.cyrillicAlphabet);
        RatingActivity.pageAddress = address;
        // Reset so the share shown for this load does not start from a previous load's counts.
        RatingActivity.bytesRead = 0;
        RatingActivity.pageLength = 0;
        RatingActivity.outputText = "";
    }

    @Override
    protected Void doInBackground(Void... params) {
        String page;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(RatingActivity.connectTimeoutMs);
            conn.setReadTimeout(RatingActivity.connectTimeoutMs);
            // getContentLength gives -1 when the server sends no length.
            RatingActivity.pageLength = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // On cancel the loop stops at the next chunk; AsyncTask then skips onPostExecute,
                // so message 12 is not sent for a cancelled load.
                if (isCancelled()) {
                    in.close();
                    return null;
                }
                out.write(buffer, 0, read);
                RatingActivity.bytesRead += read;
                // One message per chunk read, each chunk at most 1024 bytes.
                activity.uiHandler.sendEmptyMessage(11);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server names.
            page = out.toString("UTF-8");
        } catch (Exception ex) {
            // A failed connection or read ends here with only the error text set; onPostExecute
            // still sends message 12 to show it.
            RatingActivity.outputText = activity.getResources().getString(R.string.page_err) + " " + address;
            return null;
        }
        WordStore store = new WordStore(activity);
        store.open();
        Integer added = 0;
        // Split on whitespace after lowercasing, so punctuation stays on a word: "cat," has four
        // characters and its comma is not in the alphabet, so the word is skipped.
        for (String word : page.toLowerCase().split("\\s+")) {
            // A cancel during the scan keeps the words already added and stops there.
            if (isCancelled()) {
                break;
            }
            if (word.length() < 3 || word.length() > 7) {
                continue;
            }
            String[] letters = word.split("");
            boolean known = true;
            for (String letter : letters) {
                // One letter outside the alphabet, or a "*", rejects the whole word.
                if (letter.equals("*") || !alphabet.contains(letter)) {
                    known = false;
                }
            }
            // Stored with its letters joined by spaces, as "c a t"; only calls where addWord
            // returns true are counted.
            if (known && store.addWord(String.join(" ", letters), lang)) {
                added++;
            }
        }
        store.close();
        // The count of words added by this load, put into the page_added text.
        RatingActivity.outputText = activity.getResources().getString(R.string.page_added, added);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.uiHandler.sendEmptyMessage(12);
    }
}

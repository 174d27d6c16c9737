/*
 * Checks loading words from a web page whose address is typed into First's word field. A local
 * HttpServer, started before each test on a free loopback port and stopped after it, serves the
 * pages. words.txt is a short mixed text, and slow.txt trickles zero bytes so that a load can be
 * stopped halfway. hasWord reads the words table directly to see which words were stored and how.
 */
package ru.teldezo.wtword;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PageWordsTest extends GameTestBase {
    /**
     * From this text the test expects page_added to report 4, the four words checked below to be
     * stored, and ёж, word and ко7т to be left out.
     */
    static final String PAGE = "Кит и пень\nоблако тучка, ёж электричество word ко7т кот тучка";
    HttpServer pages;
    String address;

    @Before
    public void servePages() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into address.
        pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pages.createContext("/words.txt", exchange -> {
            byte[] bytes = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // 40 KB, a kilobyte every 100 ms.
        pages.createContext("/slow.txt", exchange -> {
            // The header announces all 40 KB while the body arrives slowly, so the client can show
            // a percentage under 100. The empty catch ends the handler quietly when a write fails
            // after the client stops, or when the sleep is interrupted.
            exchange.sendResponseHeaders(200, 40 * 1024);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 40; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception ex) {
            }
        });
        pages.start();
        address = "http://127.0.0.1:" + pages.getAddress().getPort() + "/";
    }

    @After
    public void stopPages() {
        // stop(0) closes at once, without waiting for an exchange such as the slow one to end.
        pages.stop(0);
    }

    /** A later launch with the address typed in before message 888 comes. */
    First launchLoading(String page) {
        // A first launch in the test draws a board and finishes, so the launch below is a later
        // one. The address must be in wordInput before idle(2500) lets the load start, and toasts
        // are cleared first so that only this load's toast is seen.
        if (launched.isEmpty()) {
            launchWithBoard(1).finish();
        }
        First first = launch();
        first.wordInput.setText(page);
        ShadowToast.reset();
        idle(2500);
        return first;
    }

    static boolean hasWord(First first, String dat) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(first.getDatabasePath("set.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT bc, ri FROM words WHERE dat = ?", new String[]{dat})) {
            // A word counts only if bc equals its number of space-separated letters and ri is 0.
            // For example "т у ч к а" must have bc 5, so a repeated word stored twice over would
            // fail.
            return cursor.moveToFirst() && cursor.getInt(0) == dat.split(" ").length && cursor.getInt(1) == 0;
        } finally {
            db.close();
        }
    }

    @Test
    public void theWordsOfAPageAreAddedWithTheProgressInTheInfoLine() throws InterruptedException {
        First first = launchLoading(address + "words.txt");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(first.getString(R.string.page_added, 4), ShadowToast.getTextOfLatestToast());
        // At the end the info line shows the address followed by 100%.
        assertEquals(address + "words.txt 100%", first.infoText.getText().toString());
        for (String word : new String[]{"к и т", "п е н ь", "о б л а к о", "т у ч к а"}) {
            assertTrue(word, hasWord(first, word));
        }
        assertTrue(!hasWord(first, "ё ж") && !hasWord(first, "w o r d") && !hasWord(first, "к о 7 т"));
    }

    @Test
    public void aBlankAddressStartsNothingAndABadOneSaysSo() throws InterruptedException {
        First first = launchLoading("  ");
        // A blank address starts no helperTask, so the field is evidently trimmed before use.
        assertNull(first.helperTask);

        first = launchLoading(address + "missing.txt");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(first.getString(R.string.page_err) + " " + address + "missing.txt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStopTextStopsALoad() throws InterruptedException {
        First first = launchLoading(address + "slow.txt");
        // The info line starting with the address and a space shows the load has begun, and a
        // percentage under 100 shows it is still midway.
        waitFor(() -> first.infoText.getText().toString().startsWith(address + "slow.txt "));
        assertTrue(first.progressPercent < 100);
        first.stopText.performClick();
        assertTrue(first.helperTask.isCancelled());
        waitFor(() -> first.helperTask.getStatus() == AsyncTask.Status.FINISHED);
        idle(100);
        // A stopped load ends without a toast, unlike a finished or failed one.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

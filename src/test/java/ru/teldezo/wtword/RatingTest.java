/*
 * Checks the online record table that is reached from the win dialog. win() wins a fresh board and
 * returns its dialog. check presses the rating button and waits for the RatingDialog that the
 * server's answer opens. One test sends a record to GameServer and reads back what was stored. The
 * other uses CannedServer to feed fixed replies and compares the error toasts.
 */
package ru.teldezo.wtword;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RatingTest extends GameTestBase {
    /** A won board's WinDialog. */
    WinDialog win() {
        First first = launchWithBoard(1);
        solveAll(first);
        return (WinDialog) first.dlg_win;
    }

    static String toastAfter(Runnable click) throws InterruptedException {
        ShadowToast.reset();
        click.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static RatingDialog check(WinDialog win) throws InterruptedException {
        // ratingDialog is cleared first, so the wait sees the dialog made by this press and not an
        // earlier one.
        win.ratingDialog = null;
        win.getDialog().findViewById(R.id.dw_rating_btn).performClick();
        waitFor(() -> win.ratingDialog != null);
        idle(100);
        return (RatingDialog) win.ratingDialog;
    }

    static String place(RatingDialog dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.rt_place)).getText().toString();
    }

    @Test
    public void aRecordInTheTopIsSentWithNameUrlAndFlag() throws Exception {
        GameServer server = new GameServer();
        RatingActivity.tvUrl = server.url();
        try {
            WinDialog win = win();
            // A record of 300 ranks first in the server's table. Once it is sent, a record of 200
            // ranks second.
            win.prefs.setSetting("rec_2", "300");
            RatingDialog dialog = check(win);
            assertEquals(win.getString(R.string.rating_place) + " 1", place(dialog));
            ((EditText) dialog.getDialog().findViewById(R.id.rt_name)).setText("Ann");
            ((EditText) dialog.getDialog().findViewById(R.id.rt_url)).setText("http://ann.example/");
            dialog.getDialog().findViewById(R.id.rt_flag).performClick();
            // The form view is kept before sending because the dialog is dismissed by a successful
            // send.
            View form = dialog.ratingView;
            assertEquals(win.getString(R.string.rating_yspeh), toastAfter(() -> dialog.getDialog().findViewById(R.id.rt_send).performClick()));
            assertEquals(View.GONE, form.getVisibility());
            assertFalse(dialog.isAdded());
            Map<String, String> entry = server.records.get("2").get(0);
            // The server files the entry under "2", and i joins that key with the score. The entry
            // also carries the name, the interface language as c, the url and the md5 of the
            // stored uid as cd.
            assertEquals("2-300", entry.get("i"));
            assertEquals("Ann", entry.get("n"));
            assertEquals("en", entry.get("c"));
            assertEquals("ru", entry.get("cc"));
            assertEquals("http://ann.example/", entry.get("url"));
            assertEquals(RatingActivity.md5Hex(win.prefs.getSetting("uid")), entry.get("cd"));

            win.prefs.setSetting("rec_2", "200");
            assertEquals(win.getString(R.string.rating_place) + " 2", place(check(win)));
        } finally {
            server.stop();
        }
    }

    /** A server that gives the reply set last, whatever it is asked. */
    static class CannedServer {
        /**
         * reply is read anew for each request, so a test can change the answer between presses.
         */
        String reply = "";
        final HttpServer server;

        CannedServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                // The request body is read in full before the reply is written.
                exchange.getRequestBody().readAllBytes();
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                // HttpServer takes -1 as "no body" and 0 as a body of unknown length, so an empty
                // reply is sent with -1.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            // Every later request from the game goes to this server.
            RatingActivity.tvUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
    }

    String checkError(WinDialog win, String reply, CannedServer server) throws InterruptedException {
        server.reply = reply;
        return toastAfter(() -> win.getDialog().findViewById(R.id.dw_rating_btn).performClick());
    }

    @Test
    public void theErrorsOfTheCheckAndTheSendReachThePlayer() throws Exception {
        WinDialog win = win();
        String code = win.getString(R.string.server_err) + " " + win.getString(R.string.cod) + ": ";
        // No server answers at the address the tests start with.
        assertEquals(win.getString(R.string.update_no_inet), toastAfter(() -> win.getDialog().findViewById(R.id.dw_rating_btn).performClick()));
        CannedServer server = new CannedServer();
        try {
            // A reply that is empty or whose third part is long gives code 1. Two parts give 3, a
            // non-zero first part gives 4 followed by that part, and a second part of 2 gives 5.
            assertEquals(code + "1", checkError(win, "", server));
            assertEquals(code + "1", checkError(win, "0-1-12345678", server));
            assertEquals(code + "3", checkError(win, "0-1", server));
            assertEquals(code + "4.7", checkError(win, "7-1-1", server));
            assertEquals(code + "5", checkError(win, "0-2-1", server));

            // A record out of the top still opens the form, and sending it is no error.
            server.reply = "0-0-0";
            // A reply of "0-0-0" still opens the form.
            RatingDialog dialog = check(win);
            Runnable send = () -> dialog.getDialog().findViewById(R.id.rt_send).performClick();
            server.reply = "0-1";
            // When sending, two parts give 4 followed by the whole reply, and a non-zero first
            // part gives 4 followed by that part. The dialog stays open after either error, and
            // "0-0-0" counts as a success.
            assertEquals(code + "4.0-1", toastAfter(send));
            server.reply = "3-1-1";
            assertEquals(code + "4.3", toastAfter(send));
            assertTrue(dialog.isAdded());
            server.reply = "0-0-0";
            assertEquals(win.getString(R.string.rating_yspeh), toastAfter(send));
        } finally {
            // The HttpServer inside CannedServer is stopped at once so that its port is freed.
            server.server.stop(0);
        }
    }
}

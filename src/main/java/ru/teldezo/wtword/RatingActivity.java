/*
 * Holds the app-wide state as static fields that First, its dialogs and its tasks read and write
 * directly, so values live as long as the process does; the helpers keep no state. ratingUrl is
 * built from tvUrl once, when the class loads, so a later change to tvUrl does not reach it.
 */
package ru.teldezo.wtword;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Not a screen: the state the screens and tasks share, as static fields, and a few helpers.
 * Counters are int and flags boolean, so a field nothing has set yet reads 0 or false.
 */
public class RatingActivity {
    /**
     * Many of these are codes read elsewhere; for example wordLang 2 makes PageLoadTask use the
     * latin alphabet and any other value the cyrillic one, and askConsent 1 makes
     * ConsentCheckRunnable ask.
     */
    public static int nonPersonalAds, gdprStage, gdprHost, askConsent, winShown, lastResult, bytesRead,
            hintsPerBoard, deskSize, pageLength, vectorMode, pageIndex, hintsLeft, qualityLevel, helpMode,
            settingsChanged, versionCode, interestAds, wordLang, dayNight, hintAsked, timerSeconds,
            voteCount;
    /**
     * prefs.resetAll sets isListInRows to false and isHideSolved to true.
     */
    public static boolean isMoreWords, isHideSolved, isListInRows, isCopied, isTimerOn;
    /**
     * Strings start empty, never null, so they can be concatenated or compared before anything
     * sets them.
     */
    public static String appVersionName = "", authToken = "", serverResponse = "", feedbackResult = "",
            langCode = "", winTime = "", pageAddress = "", outputText = "";
    /**
     * The words of the board under keys 1..n, each as its list of letters.
     */
    public static HashMap<Integer, List<String>> cacheMap = new HashMap<Integer, List<String>>();

    /**
     * Sent as "a" to the server and as "p" to the results page.
     */
    public static String appPrefix = "wtw";
    /**
     * PageLoadTask uses it as both the connect and the read timeout, so a stalled load can wait 10
     * s for each.
     */
    public static int connectTimeoutMs = 10000;
    /**
     * Sent as "aim" to the more-apps page.
     */
    public static int tickLimit = 1;
    /**
     * The game server's base address, ending in "/". By default the stand-in on this machine.
     */
    public static String tvUrl = "http://127.0.0.1:8080/";
    /**
     * The server's results page.
     */
    public static String ratingUrl = tvUrl + "rating.php";

    /**
     * n random latin letters, lower or upper case.
     */
    public static String randomLetters(int n) {
        // 52 letters, each picked with equal chance; an n of 0 or less gives an empty string.
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // A new Random per call.
        Random rn = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(letters.charAt(rn.nextInt(letters.length())));
        }
        return sb.toString();
    }

    /**
     * The MD5 of s's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // BigInteger with signum 1 keeps the value positive, and %032x pads with leading
            // zeros, so a digest that starts with a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception ex) {
            // A missing algorithm or encoding gives an empty string instead of throwing.
            return "";
        }
    }

    public static Spanned htmlToSpanned(String s) {
        // From API 24 the one-argument form is deprecated; the legacy mode flag keeps the same
        // parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(s);
    }

    /**
     * Today at 00:00, local time, in milliseconds.
     */
    public static long startOfTodayMillis() {
        // Uses the device's default time zone; called at 15:42, it returns the milliseconds of
        // 00:00 on the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

/*
 * Runs a word-search game on one screen. It lays out a square board of letter images, takes words
 * from WordStore, hides them along up to eight directions, fills the other cells with random
 * letters and lists the words in two columns of text views. Board state lives in static lists,
 * indexed by cell id − 1 or by cacheMap's iteration order, and in static fields of RatingActivity.
 * renderBoard calls computeLayout, generateWords and assignHighlights in that order, then builds
 * the views and starts the timer. highlightWord checks a selection, updates the score and calls
 * checkWin, and saveGameState and restoreGameState keep an unfinished board in WordStore settings.
 */
package ru.teldezo.wtword;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class First extends Activity implements View.OnTouchListener
{
    /**
     * Set to 0 in onCreate. loadSettings sets it to 1 when it writes first-run settings or puts
     * changed settings back to the defaults. setWordLanguage then shows the help dialog once while
     * lookForHelp is still 1.
     */
    public static Integer isFirstLaunch;
    /**
     * Direction codes 1..8 allowed for word placement, set by renderBoard from vectorMode.
     */
    public static ArrayList vectorTypes = new ArrayList();
    /**
     * One entry per listed word, 0 while unsolved and 1 once found. Position k matches the k-th
     * entry of cacheMap's iteration order, which is the order highlightWord, computeScore and the
     * text view ids "tv" + (k + 1) also use.
     */
    public static ArrayList solvedFlags = new ArrayList();
    /**
     * First cell id of each word, in the same order as solvedFlags. revealHint passes it on as
     * hintCell.
     */
    public static ArrayList firstCells = new ArrayList();
    /**
     * One letter per cell, at index cell id − 1, for ids 1..cellCount². renderBoard fills it with
     * "0" so that assignHighlights can tell free cells, then replaces every remaining "0" with a
     * random letter.
     */
    public static ArrayList boardLetters = new ArrayList();
    /**
     * Pixel offsets of each cell, at index cell id − 1, rebuilt by computeLayout. Tops are
     * relative to the board image, so every user adds dropImage.getTop() before setting a margin.
     */
    public static ArrayList<Integer> cellTops = new ArrayList<Integer>();
    public static ArrayList<Integer> cellLefts = new ArrayList<Integer>();
    /**
     * Like the lists that follow, these hold cell ids and are rebuilt by computeLayout for the
     * current board size. assignHighlights picks start cells from the half and inner lists and
     * reads the four side lists to stop a word at the border.
     */
    public static ArrayList edgeCellIds = new ArrayList();
    public static ArrayList rowEdgeIds = new ArrayList();
    public static ArrayList columnEdgeIds = new ArrayList();
    public static ArrayList leftEdgeIds = new ArrayList();
    public static ArrayList rightEdgeIds = new ArrayList();
    public static ArrayList topEdgeIds = new ArrayList();
    public static ArrayList bottomEdgeIds = new ArrayList();
    public static ArrayList innerIds = new ArrayList();
    /**
     * Cells with both column and row below cellCount − 3. On a 10-cell board these are columns
     * 0..6 of rows 0..6, so at least three more cells follow to the right and downward.
     */
    public static ArrayList innerTopLeftIds = new ArrayList();
    public static ArrayList innerTopRightIds = new ArrayList();
    public static ArrayList innerBottomLeftIds = new ArrayList();
    public static ArrayList innerBottomRightIds = new ArrayList();
    /**
     * Columns below cellCount / 2, plus one more column when the side is odd. leftHalfIds and
     * rightHalfIds then share the middle column of an odd board, and the same holds for the top
     * and bottom rows.
     */
    public static ArrayList leftHalfIds = new ArrayList();
    public static ArrayList rightHalfIds = new ArrayList();
    public static ArrayList topHalfIds = new ArrayList();
    public static ArrayList bottomHalfIds = new ArrayList();
    /**
     * Glimmer drawable number (1..13) of each highlighted cell, in the order the cells were
     * marked. All cells of one found word share one number. saveGameState writes it as
     * "last_hlid".
     */
    public static ArrayList highlightIds = new ArrayList();
    /**
     * Index 0 is "*". Indices 1..33 are the letters, and a letter's index is the number in its
     * drawable name. mLetters points to this array or to latinAlphabet, depending on langPrefix.
     */
    public static final String[] cyrillicAlphabet = {"*", "\u0430", "\u0431", "\u0432", "\u0433", "\u0434", "\u0435", "\u0451", "\u0436", "\u0437", "\u0438", "\u0439", "\u043a", "\u043b", "\u043c", "\u043d", "\u043e", "\u043f", "\u0440", "\u0441", "\u0442", "\u0443", "\u0444", "\u0445", "\u0446", "\u0447", "\u0448", "\u0449", "\u044a", "\u044b", "\u044c", "\u044d", "\u044e", "\u044f"};
    public static final String[] latinAlphabet = {"*", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    /**
     * Region codes that checkEeaRegion compares against the device locale's country.
     */
    public static final String[] eeaCountryCodes = {"AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK"};
    ImageButton menuButton;
    ImageButton menuButtonNight;
    /**
     * hl1..hl10 mark the current selection. highlightWord places hl1 on the touched cell and
     * hl2..hl10 on up to nine further cells, and hideHints hides all ten.
     */
    ImageView hl1;
    ImageView hl2;
    ImageView hl3;
    ImageView hl4;
    ImageView hl5;
    ImageView hl6;
    ImageView hl7;
    ImageView hl8;
    ImageView hl9;
    ImageView hl10;
    ImageView specialHint;
    ImageView zamesView;
    TextView pointsText;
    TextView timerText;
    TextView infoText;
    TextView stopText;
    LinearLayout ll1;
    LinearLayout ll2;
    LinearLayout ll1k;
    LinearLayout ll2k;
    AdView adView;
    int sdk;
    LinearLayout adLayout;
    LinearLayout topButtons;
    LinearLayout scrollLayout;
    LinearLayout scrollLayoutVert;
    LinearLayout addWordsLayout;
    LinearLayout gameLayout;
    RelativeLayout fullLayout;
    RelativeLayout bottomButtons;
    ScrollView verticalScroll;
    HorizontalScrollView horizontalScroll;
    SharedPreferences prefs;
    Handler uiHandler;
    Integer cellSizeAndHalf;
    /**
     * Alphabet in use. restoreGameState and renderBoard set it from langPrefix before any letter
     * is looked up.
     */
    public String[] mLetters;
    Typeface fontUltra;
    DialogFragment dlg_menu;
    DialogFragment dlg_gdpr;
    DialogFragment dlg_win;
    DialogFragment dlg_help;
    DialogFragment dlg_ddn;
    DialogFragment dlg_otziv;
    private Locale locale;
    ViewGroup.LayoutParams touchLayoutParams;
    ImageView dropImage;
    /**
     * Holds both the settings read through getSetting and setSetting and the word lists. onCreate
     * opens it, and it stays open for the activity.
     */
    WordStore store;
    // number of cells on the board
    Integer cellTotal;
    // board side length in cells
    Integer cellCount;
    // cell size in pixels
    Integer cellSize;
    /**
     * Touch state that onTouch records only while qualityLevel is 0.
     */
    View touchView = null;
    private int touchStartX = 0;
    private int touchStartY = 0;
    Boolean isTouching = false;
    Integer adsState = 0;
    Integer layoutDone = 0;
    // number of words to place
    Integer wordCount = 0;
    /**
     * Running number of the glimmer views "ghl1", "ghl2", …. Each highlighted cell takes the next
     * number. computeLayout resets it, so every board reuses the same views from ghl1 on.
     */
    Integer ghlCounter = 0;
    /**
     * Glimmer drawable number used for the next found word. It cycles 1..13.
     */
    Integer highlightIndex = 0;
    /**
     * 0 during play and 1 after checkWin has ended the game. While it is 1, checkWin does nothing
     * and saveGameState writes nothing. computeLayout sets it back to 0 for the next board.
     */
    Integer winState = 0;
    /**
     * Cell id that revealHint hands to HintTask, namely the first cell of the word to reveal.
     */
    Integer hintCell = 0;
    /**
     * Starts at 1 and is cleared the first time setWordLanguage shows the help dialog, so it is
     * shown at most once per activity instance.
     */
    Integer lookForHelp = 1;
    int shift = 0;
    /**
     * Lets onResume post message 7 only on the first resume.
     */
    Integer firstStartFlag = 1;
    Integer waitCount = 0;
    int statusBarTop;
    int starLeft;
    int starTop;
    int starResId;
    RelativeLayout.LayoutParams hintLayoutParams;
    DialogFragment dialogExtra;
    Integer progressPercent = 0;
    PageLoadTask helperTask;
    WordInput wordInput;

    /**
     * BigDecimal takes the float's exact binary value, so a value such as 98.4567 becomes 98.46. A
     * value printed as x.xx5 can round either way, depending on how it is stored.
     */
    public static Float roundTo2(Float f) {
        return (new BigDecimal(f)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Gives "unknown" when the package is not found or has no version name.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return versionName == null ? "unknown" : versionName;
    }

    /**
     * Returns no managed dialogs. Every dialog here is a DialogFragment shown through
     * getFragmentManager.
     */
    @Override
    protected Dialog onCreateDialog(int i) {
        return null;
    }

    /**
     * Copies in 1 KB chunks. RatingActivity.isCopied is set to true first and to false when an
     * IOException is caught, so callers can check it afterwards.
     */
    private void copyFile(File pathFrom, File pathTo) {
        RatingActivity.isCopied = true;
        try {
            FileInputStream in = new FileInputStream(pathFrom);
            FileOutputStream out = new FileOutputStream(pathTo);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException ex) {
            RatingActivity.isCopied = false;
        }
    }

    /**
     * RatingActivity.isCopied acts as the success flag: true after a complete copy, false when
     * any exception is caught. onCreate checks it before copying on to set.db.
     */
    private void copyAsset(String assetFilename, String outputPath) {
        RatingActivity.isCopied = true;
        // onCreate writes into files/, so that folder is created first, otherwise the
        // FileOutputStream could not be opened.
        File appDir = new File(getApplicationInfo().dataDir + "/files");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        try {
            AssetManager assetManager = getAssets();

            File fileOut = new File(outputPath);
            InputStream in = assetManager.open(assetFilename);
            FileOutputStream out = new FileOutputStream(fileOut);

            byte[] buffer = new byte[1024];
            int read;
            // Stops when read returns 0 or −1. For an asset stream, 0 is returned only at the end.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            RatingActivity.isCopied = true;
        } catch (Exception ex) {
            RatingActivity.isCopied = false;
        }
    }

    /**
     * Rounds toward zero: 47.70 becomes 47.0 and −3.9 becomes −3.0.
     */
    public static Float truncateFloat(Float f) {
        return (new BigDecimal(f)).setScale(0, RoundingMode.DOWN).floatValue();
    }

    public static Float divideAsFloat(Integer i1, Integer i2) {
        // The divisor becomes a double through text, for example 100 → "100.d" → 100.0, so the
        // division is in floating point: 1080 / 100.0 = 10.8. A divisor of 0 gives Infinity or NaN
        // rather than an exception.
        Double d = Double.valueOf(i2 + ".d");
        return Float.valueOf(String.valueOf(i1 / d));
    }

    /**
     * Gives −1 when the package info cannot be read.
     */
    public static Integer getVersionCode(Context context) {
        Integer verCode = null;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        if (verCode == null) {
            verCode = -1;
        }
        return verCode;
    }

    /**
     * n % 2 is −1, 0 or 1, so any odd value, negative ones included, gives 1 and any even value
     * gives 0. For example, 9 → 1 and −3 → 1. A null argument throws.
     */
    public static Integer isOdd(Integer n) {
        Integer odd = 0;
        Integer rounded = Math.round(Float.valueOf(n % 2));
        if (rounded != 0) {
            odd = 1;
        }
        return odd;
    }

    /**
     * The result is truncated. On a display with density 2.0, 10 dp gives 20 px.
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Sets RatingActivity.askConsent and nonPersonalAds, which onCreate and onResume read to choose the
     * ad request and to post ConsentCheckRunnable. Outside the listed countries both stay 0.
     * Inside them: an empty eea_res1 sets askConsent 1, and eea_res1 "2" leaves both at 0. When
     * eea_res1 is "1", an empty eea_res3 sets askConsent 1 and eea_res3 "2" sets nonPersonalAds 1.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void checkEeaRegion() {
        try {
            RatingActivity.askConsent = 0;
            RatingActivity.nonPersonalAds = 0;
            Locale locale;
            // From API 24 the first entry of the system locale list is read. Older versions fall
            // back to the app configuration's locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            else
                locale = getResources().getConfiguration().locale;
            // getCountry returns the region code, e.g. "DE", which is what the list holds. It is read
            // from the device, since onCreate gives the app a locale without a country.
            String country = locale.getCountry();
            Integer isEea = 0;
            for (int i = 0; i < eeaCountryCodes.length; i++) {
                if (eeaCountryCodes[i].equals(country)) {
                    isEea = 1;
                }
                if (isEea == 1) {
                    break;
                }
            }
            // Settings eea_res1 and eea_res3 hold the last answer of GDPR dialog stages 1 and 3,
            // as written by addGdprHistory. An empty value means that stage was never answered.
            if (isEea == 1) {
                String eeaRes1 = store.getSetting("eea_res1");
                if (eeaRes1.equals("")) {
                    RatingActivity.askConsent = 1;
                } else if (eeaRes1.equals("2")) {
                } else if (eeaRes1.equals("1")) {
                    String eeaRes3 = store.getSetting("eea_res3");
                    if (eeaRes3.equals("")) {
                        RatingActivity.askConsent = 1;
                    } else if (eeaRes3.equals("2")) {
                        RatingActivity.nonPersonalAds = 1;
                    } else if (eeaRes3.equals("1")) {
                    }
                }
            }
        } catch (Exception ex) {
            store.setSetting("log", "chk_eea" + ".0." + ex.toString());
        }
    }

    /**
     * RatingActivity.gdprStage is read as the dialog stage, and each answer is logged with
     * addGdprHistory unless the stage is 10. Stage 1 with answer 1 moves to stage 2 and reopens
     * the dialog. Stage 2 stores interestAds (1 for answer 1, 0 for answer 2), moves to stage 3 and
     * reopens it. Stage 3 does nothing more.
     */
    public void handleGdprDialog(Integer agreed) {
        try {
            if (RatingActivity.gdprStage != 10) {
                // The answer is stored under "eea_res" + stage, which checkEeaRegion reads on the
                // next launch. Stage 10 is not recorded.
                addGdprHistory(store, RatingActivity.gdprStage, agreed);
            }
            if (RatingActivity.gdprStage == 1) {
                // At stage 1, any answer other than 1 changes nothing and opens no further dialog.
                if (agreed == 1) {
                    RatingActivity.interestAds = 0;
                    RatingActivity.gdprHost = 0;
                    RatingActivity.gdprStage = 2;
                    dlg_gdpr = new GdprDialog();
                    // Not cancelable, so the dialog closes only through one of its answers, which
                    // come back here.
                    dlg_gdpr.setCancelable(false);
                    dlg_gdpr.show(getFragmentManager(), "dlg_gdpr");
                }
            } else if (RatingActivity.gdprStage == 2) {
                if (agreed == 1) {
                    RatingActivity.interestAds = 1;
                }
                if (agreed == 2) {
                    RatingActivity.interestAds = 0;
                }
                RatingActivity.gdprHost = 0;
                RatingActivity.gdprStage = 3;
                dlg_gdpr = new GdprDialog();
                dlg_gdpr.setCancelable(false);
                dlg_gdpr.show(getFragmentManager(), "dlg_gdpr");
            } else if (RatingActivity.gdprStage == 3) {
            }
        } catch (Exception ex) {
            store.setSetting("log", "dlg_gdpr_ex" + ".0." + ex.toString());
        }
    }

    /**
     * Keeps a history in setting "eea_res<res>_his" as "%"-separated entries "dd.MM.yyyy
     * HH:mm:ss_<val>", capped at 15. It also stores val itself under "eea_res<res>".
     */
    public static void addGdprHistory(WordStore store, Integer res, Integer val) {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String dateText = formatter.format(calendar.getTimeInMillis());
            String resTag = "eea_res" + res + "_his";
            Integer maxRows = 15;
            String history = store.getSetting(resTag);
            // An empty history splits into one empty row. That takes the second branch, where the
            // empty string is replaced by the first entry.
            String[] rows = history.split("%");
            String resToSave;
            // With 15 or more rows, row 0 is dropped and the new entry is appended. For example,
            // 15 old rows become rows 1..14 plus the new one, so the count stays at 15.
            if (rows.length >= maxRows) {
                // drop the oldest entry and append the new one
                String newString = "";
                for (int i = 0; i < rows.length; i++) {
                    // This is true only for i == 1, which starts the string with the second row.
                    if (i > 0 && (i == 1)) {
                        newString = rows[i];
                    } else if (i > 0) {
                        newString = newString + "%" + rows[i];
                    }
                }
                resToSave = newString + "%" + dateText + "_" + val;
            } else {
                String newString = "";
                for (int i = 0; i < rows.length; i++) {
                    if (i == 0) {
                        newString = rows[i];
                    } else {
                        newString = newString + "%" + rows[i];
                    }
                }
                if (newString.equals("")) {
                    newString = dateText + "_" + val;
                } else {
                    newString = newString + "%" + dateText + "_" + val;
                }
                resToSave = newString;
            }
            store.setSetting(resTag, resToSave);
            store.setSetting("eea_res" + res, "" + val);
        } catch (Exception ex) {
            store.setSetting("log", "gdpr_his_add" + ".0." + ex.toString());
        }
    }

    /**
     * Reads the selection letters from the touched cell and then the cells in highlightedCells,
     * and draws hl1..hl10 over them. It compares that string with every listed word, marks a match
     * solved and places its glimmer images, refreshes each word's text view and then calls
     * checkWin.
     */
    public void highlightWord(Integer touchedCellId, Integer n2, ArrayList highlightedCells) {
        String errStep = "0";
        try {
            hideHints();
            errStep = "1";
            // Cell ids are 1-based, so an id of 0 or above cellCount² throws here and is logged
            // with step "1".
            String foundWord = boardLetters.get(touchedCellId - 1).toString();
            errStep = "2";
            int n4 = (int) cellLefts.get(touchedCellId - 1);
            // Margins are absolute in fullLayout, so the board image's top is added to the cell's
            // offset inside the board.
            int n5 = dropImage.getTop() + (int) cellTops.get(touchedCellId - 1);
            errStep = "3";
            RelativeLayout.LayoutParams hl4Params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellSize, cellSize));
            hl4Params.setMargins(n4, n5, 0, 0);
            errStep = "4";
            int hlId;
            // dayNight 1 uses drawable "hl" and any other value uses "hln".
            if (RatingActivity.dayNight == 1) {
                errStep = "5";
                hlId = getResources().getIdentifier("@drawable/hl", null, getPackageName());
            } else {
                errStep = "6";
                hlId = getResources().getIdentifier("@drawable/hln", null, getPackageName());
            }
            errStep = "7";
            hl1.setImageResource(hlId);
            hl1.setLayoutParams(hl4Params);
            hl1.setVisibility(View.VISIBLE);
            hl1.bringToFront();
            errStep = "8";
            // Only the first nine further cells are read, matching hl2..hl10, so the string holds
            // at most 10 letters.
            for (int j = 0; j < highlightedCells.size() && j <= 8; j++) {
                errStep = "9";
                foundWord = foundWord + boardLetters.get((int) highlightedCells.get(j) - 1);
                errStep = "10";
                int n7 = (int) cellLefts.get((int) highlightedCells.get(j) - 1);
                int n8 = dropImage.getTop() + (int) cellTops.get((int) highlightedCells.get(j) - 1);
                RelativeLayout.LayoutParams hl9Params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellSize, cellSize));
                hl9Params.setMargins(n7, n8, 0, 0);
                errStep = "11";
                if (j == 0) {
                    hl2.setImageResource(hlId);
                    hl2.setLayoutParams(hl9Params);
                    hl2.setVisibility(View.VISIBLE);
                    hl2.bringToFront();
                }
                if (j == 1) {
                    hl3.setImageResource(hlId);
                    hl3.setLayoutParams(hl9Params);
                    hl3.setVisibility(View.VISIBLE);
                    hl3.bringToFront();
                }
                if (j == 2) {
                    hl4.setImageResource(hlId);
                    hl4.setLayoutParams(hl9Params);
                    hl4.setVisibility(View.VISIBLE);
                    hl4.bringToFront();
                }
                if (j == 3) {
                    hl5.setImageResource(hlId);
                    hl5.setLayoutParams(hl9Params);
                    hl5.setVisibility(View.VISIBLE);
                    hl5.bringToFront();
                }
                if (j == 4) {
                    hl6.setImageResource(hlId);
                    hl6.setLayoutParams(hl9Params);
                    hl6.setVisibility(View.VISIBLE);
                    hl6.bringToFront();
                }
                if (j == 5) {
                    hl7.setImageResource(hlId);
                    hl7.setLayoutParams(hl9Params);
                    hl7.setVisibility(View.VISIBLE);
                    hl7.bringToFront();
                }
                if (j == 6) {
                    hl8.setImageResource(hlId);
                    hl8.setLayoutParams(hl9Params);
                    hl8.setVisibility(View.VISIBLE);
                    hl8.bringToFront();
                }
                if (j == 7) {
                    hl9.setImageResource(hlId);
                    hl9.setLayoutParams(hl9Params);
                    hl9.setVisibility(View.VISIBLE);
                    hl9.bringToFront();
                }
                if (j == 8) {
                    hl10.setImageResource(hlId);
                    hl10.setLayoutParams(hl9Params);
                    hl10.setVisibility(View.VISIBLE);
                    hl10.bringToFront();
                }
            }
            errStep = "12";
            Integer counter = 0;
            errStep = "13";
            // counter walks cacheMap in iteration order, so counter − 1 indexes solvedFlags and
            // "tv" + counter names the word's text view, the same numbering renderBoard used to
            // create them.
            Iterator iterator = RatingActivity.cacheMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                counter++;
                String word = "";
                errStep = "14";
                Integer solvedFlag = (Integer) solvedFlags.get(counter - 1);
                errStep = "15";
                TextView tv = ((TextView) findViewById(getResources().getIdentifier("tv" + counter, "id", getPackageName())));
                String joinedWord;
                try {
                    List list = (List) entry.getValue();
                    joinedWord = "";
                    // joinedWord joins the letters for the comparison. word rebuilds the
                    // space-separated form as generateWords received it, and that form is passed
                    // to incrementWordCounter.
                    for (int i = 0; i < list.size(); i++) {
                        joinedWord = joinedWord + list.get(i);
                        if (i == 0) {
                            word = word + list.get(i);
                        }
                        if (i > 0) {
                            word = word + " " + list.get(i);
                        }
                    }
                } catch (Exception ex) {
                    errStep = "16";
                    throw ex;
                }
                errStep = "17";
                // joinedWord is the word's letters without separators. It is compared with the
                // letters read off the board in the order given, starting with the touched cell,
                // so a reversed selection does not match. A word that is already solved is not
                // counted again.
                if (foundWord.equals(joinedWord) && solvedFlag == 0) {
                    errStep = "18";
                    // Marked solved first, so a second selection of the same word fails the
                    // solvedFlag check above.
                    solvedFlags.set(counter - 1, 1);
                    store.incrementWordCounter(word, langPrefix);
                    errStep = "19";
                    ghlCounter++;
                    // Each found word takes the next glimmer drawable. The 13th uses ghl13, and
                    // the 14th wraps to ghl1.
                    highlightIndex++;
                    if (highlightIndex == 14) {
                        highlightIndex = 1;
                    }
                    // A view id "ghl" + n is reused when a view with it exists. Otherwise a new
                    // ImageView is created, added at index 0 and given that id, so the next board
                    // finds it again.
                    int modCell = getResources().getIdentifier("ghl" + ghlCounter, "id", getPackageName());
                    ImageView modCellView = ((ImageView) findViewById(modCell));
                    errStep = "20";
                    highlightIds.add(highlightIndex);
                    int leftMod = (int) cellLefts.get(touchedCellId - 1);
                    int topMod = dropImage.getTop() + (int) cellTops.get(touchedCellId - 1);
                    RelativeLayout.LayoutParams modLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellSize, cellSize));
                    modLayoutParams.setMargins(leftMod, topMod, 0, 0);
                    String glimmerFile = "@drawable/ghl" + highlightIndex;
                    int glimDrawable = getResources().getIdentifier(glimmerFile, null, getPackageName());
                    errStep = "21";
                    if (modCellView == null) {
                        ImageView imgView = new ImageView(this);
                        imgView.setImageResource(glimDrawable);
                        fullLayout.addView(imgView, 0, modLayoutParams);
                        imgView.setId(modCell);
                        imgView.setOnTouchListener(this);
                        imgView.bringToFront();
                    } else {
                        modCellView.setImageResource(glimDrawable);
                        modCellView.bringToFront();
                        modCellView.setLayoutParams(modLayoutParams);
                        modCellView.setVisibility(View.VISIBLE);
                    }
                    errStep = "22";
                    // One more glimmer per selected cell, with no cap of nine here. Each takes the
                    // next ghl id and the same drawable number as the first cell.
                    for (int i = 0; i < highlightedCells.size(); i++) {
                        ghlCounter++;
                        int modCellExtra = getResources().getIdentifier("ghl" + ghlCounter, "id", getPackageName());
                        ImageView modCellViewExtra = ((ImageView) findViewById(modCellExtra));
                        errStep = "23";
                        int leftModExtra = (int) cellLefts.get((int) highlightedCells.get(i) - 1);
                        int topModExtra = dropImage.getTop() + (int) cellTops.get((int) highlightedCells.get(i) - 1);
                        RelativeLayout.LayoutParams modLayoutParamsExtra = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellSize, cellSize));
                        modLayoutParamsExtra.setMargins(leftModExtra, topModExtra, 0, 0);
                        errStep = "24";
                        highlightIds.add(highlightIndex);
                        String glimmerFileExtra = "@drawable/ghl" + highlightIndex;
                        int modCellExtraDrawable = getResources().getIdentifier(glimmerFileExtra, null, getPackageName());
                        errStep = "25";
                        if (modCellViewExtra == null) {
                            ImageView imgView = new ImageView(this);
                            imgView.setImageResource(modCellExtraDrawable);
                            fullLayout.addView(imgView, 0, modLayoutParamsExtra);
                            imgView.setId(modCellExtra);
                            imgView.setOnTouchListener(this);
                            imgView.setVisibility(View.VISIBLE);
                            imgView.bringToFront();
                        } else {
                            modCellViewExtra.setImageResource(modCellExtraDrawable);
                            modCellViewExtra.bringToFront();
                            modCellViewExtra.setVisibility(View.VISIBLE);
                            modCellViewExtra.setLayoutParams(modLayoutParamsExtra);
                        }
                    }
                    errStep = "26";
                    // The score is recomputed after each found word.
                    updatePoints();
                } else {
                    errStep = "17";
                }
                errStep = "27";
                // This runs for every listed word, not only a match. It rewrites the text, adds
                // strikethrough to solved words and removes it from unsolved ones.
                Integer solvedNow = (Integer) solvedFlags.get(counter - 1);
                // The step records whether the text view exists, since tv.setText below throws
                // when no view with that id is present.
                errStep = tv == null ? "28_null_" + RatingActivity.cacheMap.size() + "_num=" + counter + "_wr=" + joinedWord
                        : "28_notnull_" + RatingActivity.cacheMap.size() + "_num=" + counter + "_wr=" + joinedWord;
                tv.setText(joinedWord);
                errStep = "28_1_" + solvedNow;
                if (solvedNow == 1) {
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // With isHideSolved, a solved word is also removed from the list's layout.
                    if (RatingActivity.isHideSolved) {
                        tv.setVisibility(View.GONE);
                    }
                } else if ((tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    tv.setPaintFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                errStep = "28_2";
                if (tv.getVisibility() == View.VISIBLE) {
                    if (RatingActivity.dayNight == 1) {
                        tv.setTextColor(ContextCompat.getColor(this, R.color.Black));
                    } else {
                        tv.setTextColor(ContextCompat.getColor(this, R.color.White1));
                    }
                }
                errStep = "29";
            }
            errStep = "30";
            // Runs after every selection, found or not. checkWin ends the game only when all flags
            // are 1.
            checkWin();
        } catch (Exception ex) {
            store.setSetting("log", "hlcel" + "." + errStep + "." + ex.toString());
        }
    }

    public void openResultUrl() {
        try {
            // Query parameters: p = appPrefix, a = deskSize, l = langCode.
            String url = RatingActivity.ratingUrl + "?p=" + RatingActivity.appPrefix + "&a=" + RatingActivity.deskSize + "&l=" + RatingActivity.langCode;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
            store.setSetting("log", "but_r" + ".0." + ex.toString());
        }
    }

    /**
     * "" selects the Cyrillic word list and letter drawables, and "en" selects the Latin ones. It
     * is also passed to WordStore when words are fetched and counted.
     */
    private String langPrefix = "";

    public void setWordLanguage(Integer n) {
        try {
            // Any value other than 1 or 2 falls back to 1.
            if (n != 1 && n != 2) {
                n = 1;
            }
            store.setSetting("word_lang", "" + n);
            String[] languageNames = getResources().getStringArray(R.array.game_lang_arr);
            // The same choice is written in two forms: the number into WordStore and the matching
            // name from game_lang_arr (index n − 1) into SharedPreferences.
            prefs.edit().putString("word_lang", languageNames[n - 1]).commit();
            RatingActivity.wordLang = n;
            if (RatingActivity.wordLang == 1) {
                langPrefix = "";
            }
            if (RatingActivity.wordLang == 2) {
                langPrefix = "en";
            }
            // A new board is drawn at once. renderBoard picks mLetters from the new langPrefix.
            renderBoard(0);
            if ((isFirstLaunch == 1) && (lookForHelp == 1)) {
                lookForHelp = 0;
                showHelpDialog();
            }
        } catch (Exception ex) {
            store.setSetting("log", "dlang_ex" + ".0." + ex.toString());
        }
    }

    public void but_nelp_onclick(View view) {
        try {
            // hintAsked 1 arms handleDdnResult for a single reveal. Without hints, a toast is
            // shown instead.
            if (RatingActivity.hintsLeft > 0) {
                RatingActivity.hintAsked = 1;
                dlg_ddn = new ResultDialog();
                dlg_ddn.show(getFragmentManager(), "dlg_ddn");
            } else {
                Toast.makeText(this, getResources().getString(R.string.help_text0), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            store.setSetting("log", "bhlp" + "." + ex.toString());
        }
    }

    public void but_ng_onclick(View view) {
    }

    /**
     * The day and night menu buttons open the same MenuDialog. toggleDayNight shows only one of
     * them at a time. The isFinishing check keeps a fragment from being shown on an activity that
     * is closing.
     */
    public void butmenu_onclick(View view) {
        if (!isFinishing()) {
            dlg_menu = new MenuDialog();
            dlg_menu.show(getFragmentManager(), "dlg_menu");
        }
    }

    public void butmenun_onclick(View view) {
        if (!isFinishing()) {
            dlg_menu = new MenuDialog();
            dlg_menu.show(getFragmentManager(), "dlg_menu");
        }
    }

    public void butsett_onclick(View view) {
        openSettings();
    }

    public void butshare_onclick(View view) {
    }

    public void openSettings() {
        // onResume draws a new board only when settingsChanged comes back as 1, so it is cleared
        // before the settings screen opens.
        RatingActivity.settingsChanged = 0;
        startActivity(new Intent(this, prefs.class));
    }

    public void handleDdnResult(Integer n) {
        // revealHint runs only for answer 1 while a hint request is pending. hintAsked is cleared
        // in every case, so a later result cannot reveal a word.
        int selectedIndex = n;
        try {
            if (RatingActivity.hintAsked == 1) {
                if (selectedIndex == 1) {
                    revealHint();
                }
            }
            RatingActivity.hintAsked = 0;
        } catch (Exception ex) {
            store.setSetting("log", "ddn_ex" + ".0." + ex.toString());
        }
    }

    public void openAbout() {
        startActivity(new Intent(this, about.class));
    }

    /**
     * Records the answer to the review prompt in "sstart_stat". loadSettings asks again only when
     * that value is empty or "2": 1 opens the store page and stops further prompts, 2 restarts the
     * 20-day wait from today, and 3 stops prompts.
     */
    public void handleStartResult(Integer tmpPosition) {
        int selectedIndex = tmpPosition;
        try {
            if (selectedIndex == 1) {
                store.setSetting("sstart_stat", "1");
                rateApp();
            }
            if (selectedIndex == 2) {
                store.setSetting("sstart_stat", "2");
                store.setSetting("sstart", "" + RatingActivity.startOfTodayMillis());
            }
            if (selectedIndex == 3) {
                store.setSetting("sstart_stat", "3");
            }
        } catch (Exception ex) {
            store.setSetting("log", "dotz_ex" + ".0." + ex.toString());
        }
    }

    public void showHelpDialog() {
        // helpMode is set before the dialog is shown.
        RatingActivity.helpMode = 2;
        dlg_help = new HelpDialog();
        dlg_help.show(getFragmentManager(), "dlg_help");
    }

    /**
     * winShown goes back to 0 so the next win can open the dialog again. Answer 0 closes the
     * activity, and answer 1 starts a new board with the timer at 0.
     */
    public void handleWinDialog(Integer value2) {
        try {
            RatingActivity.winShown = 0;
            if (value2 == 0) {
                this.finish();
            }
            if (value2 == 1) {
                renderBoard(0);
            }
        } catch (Exception ex) {
            store.setSetting("log", "dlg_win_ex" + ".0." + ex.toString());
        }
    }

    public void showReviewDialog() {
        try {
            if (!isFinishing()) {
                dlg_otziv = new ReviewDialog();
                dlg_otziv.show(getFragmentManager(), "dlg_otziv");
            }
        } catch (Exception ex) {
            store.setSetting("log", "stotz" + ".0." + ex.toString());
        }
    }

    /**
     * Menu items 1..10 start a new board, open the results page, rate the app, open settings,
     * switch day and night, show help, share, open About, close the activity, and open the tvUrl
     * "moreapp.php" page. Any other value does nothing.
     */
    public void handleMainMenu(Integer value2) {
        try {
            if (value2 == 1) {
                // Item 1 adds one to setting "wins0", starting from 1 when it is empty. A
                // non-numeric value throws, and the rest of this item is skipped.
                String todayWins = store.getSetting("wins0");
                if (todayWins.equals("")) {
                    store.setSetting("wins0", "1");
                } else {
                    store.setSetting("wins0", ("" + (Integer.valueOf(todayWins) + 1)));
                }
                hideHints();
                stopTimer();
                // The saved-game keys are cleared so that a later restoreGameState does not bring
                // back the abandoned board.
                store.setSetting("last_words", "");
                store.setSetting("last_words_del", "");
                store.setSetting("last_first", "");
                store.setSetting("last_bykvi", "");
                store.setSetting("last_hlpos", "");
                store.setSetting("last_hlid", "");
                store.setSetting("last_count", "");
                store.setSetting("last_help", "");
                store.setSetting("last_time", "");
                store.setSetting("last_gp", "");
                renderBoard(0);
            }
            if (value2 == 2) {
                openResultUrl();
            }
            if (value2 == 3) {
                rateApp();
            }
            if (value2 == 4) {
                openSettings();
            }
            if (value2 == 5) {
                if (!isFinishing()) {
                    toggleDayNight(1);
                }
            }
            if (value2 == 6) {
                showHelpDialog();
            }
            if (value2 == 7) {
                shareApp();
            }
            if (value2 == 8) {
                openAbout();
            }
            if (value2 == 9) {
                this.finish();
            }
            if (value2 == 10) {
                String url = RatingActivity.tvUrl + "moreapp.php?aim=" + RatingActivity.tickLimit + "&who=wtw";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception ex) {
            store.setSetting("log", "mainm_ex" + ".0." + ex.toString());
        }
    }

    /**
     * Reveals the first unsolved word. It spends one hint from hintsLeft and passes the word's
     * first cell id as hintCell to HintTask.
     */
    public void revealHint() {
        try {
            Integer cellIndex = 0;
            hintCell = 0;
            // Finds the first unsolved word in cacheMap order.
            for (Integer index = 0; index < solvedFlags.size(); index++) {
                if ((Integer) solvedFlags.get(index) == 0) {
                    cellIndex = index;
                    break;
                }
            }
            // cellIndex stays 0 when every word is solved, so the flag is checked again. With all
            // words solved, solvedFlags.get(0) is 1 and no hint is spent. With an empty list, 0 <
            // 0 fails. hintsLeft is not checked here; but_nelp_onclick checks it before asking.
            if (cellIndex >= 0 && cellIndex < solvedFlags.size() && (Integer) solvedFlags.get(cellIndex) == 0) {
                RatingActivity.hintsLeft--;
                hintCell = (Integer) firstCells.get(cellIndex);
                HintTask hintTask = new HintTask(this);
                hintTask.start();
                updatePoints();
            }
        } catch (Exception ex) {
            store.setSetting("log", "pdsk" + "." + ex.toString());
        }
    }

    /**
     * Flips dayNight between 1 and 2 and stores it as "day_night". Then it restyles the
     * background, the counters, the letter images and the visible word texts.
     */
    public void toggleDayNight(Integer bValue) {
        // Only the style changes. Letters, words and progress stay as they are.
        String errStep = "0";
        try {
            if (RatingActivity.dayNight == 1) {
                RatingActivity.dayNight = 2;
            } else {
                RatingActivity.dayNight = 1;
            }
            errStep = "1";
            store.setSetting("day_night", "" + RatingActivity.dayNight);
            errStep = "2";
            if (RatingActivity.dayNight == 1) {
                errStep = "3";
                menuButton.setVisibility(View.VISIBLE);
                menuButtonNight.setVisibility(View.GONE);
                timerText.setTextColor(ContextCompat.getColor(this, R.color.Black));
                pointsText.setTextColor(ContextCompat.getColor(this, R.color.Black));
                errStep = "4";
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    fullLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg1));
                } else {
                    int backgroundResource = getResources().getIdentifier("@drawable/bg1", null, getPackageName());
                    fullLayout.setBackgroundResource(backgroundResource);
                }
            } else {
                errStep = "5";
                menuButton.setVisibility(View.GONE);
                menuButtonNight.setVisibility(View.VISIBLE);
                timerText.setTextColor(ContextCompat.getColor(this, R.color.White1));
                pointsText.setTextColor(ContextCompat.getColor(this, R.color.White1));
                errStep = "6";
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    fullLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg2));
                } else {
                    int backgroundResource = getResources().getIdentifier("@drawable/bg2", null, getPackageName());
                    fullLayout.setBackgroundResource(backgroundResource);
                }
            }
            errStep = "7";
            // Each letter image "r" + (i + 1) gets the drawable matching its letter. A letter not
            // found in mLetters maps to index 0, the "*" drawable.
            for (int i = 0; i < boardLetters.size(); i++) {
                errStep = "8";
                ImageView imgView1 = ((ImageView) findViewById(getResources().getIdentifier("r" + (i + 1), "id", getPackageName())));
                errStep = "9";
                String foundLetter = boardLetters.get(i).toString();
                errStep = "10";
                Integer letterId = 0;
                for (int j = 0; j < mLetters.length; j++) {
                    if (mLetters[j].equals(foundLetter)) {
                        letterId = j;
                        break;
                    }
                }
                errStep = "11";
                int rDrawable;
                if (RatingActivity.dayNight == 1) {
                    rDrawable = getResources().getIdentifier("@drawable/" + langPrefix + "r" + letterId, null, getPackageName());
                } else {
                    rDrawable = getResources().getIdentifier("@drawable/" + langPrefix + "rn" + letterId, null, getPackageName());
                }
                errStep = "12";
                imgView1.setImageResource(rDrawable);
            }
            errStep = "13";
            Integer tvN = 0;
            // The entries are only counted so that "tv1", "tv2", … can be looked up. The walk
            // stops at the first missing view. Hidden views keep their old color until renderBoard
            // or highlightWord sets it.
            Iterator iterator = RatingActivity.cacheMap.entrySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                iterator.next();
                tvN++;
                errStep = "14";
                TextView tv = ((TextView) findViewById(getResources().getIdentifier("tv" + tvN, "id", getPackageName())));
                errStep = "15";
                if (tv == null) {
                    break;
                }
                if (tv.getVisibility() == View.VISIBLE) {
                    if (RatingActivity.dayNight == 1) {
                        tv.setTextColor(ContextCompat.getColor(this, R.color.Black));
                    } else {
                        tv.setTextColor(ContextCompat.getColor(this, R.color.White1));
                    }
                }
            }
        } catch (Exception ex) {
            store.setSetting("log", "dnc" + "." + errStep + "." + ex.toString());
        }
    }

    public void rateApp() {
        try {
            // The store page link gets "hl=<langCode>" unless langCode is empty.
            String url = "https://play.google.com/store/apps/details?id=ru.teldezo.wtword&hl=" + RatingActivity.langCode;
            if (RatingActivity.langCode.equals("")) {
                url = "https://play.google.com/store/apps/details?id=ru.teldezo.wtword";
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
            store.setSetting("log", "rate" + "." + ex.toString());
        }
    }

    /**
     * Derives the cell pitch, the cell image size and the margin from the board image's width,
     * then rebuilds cellTops, cellLefts and every id list for a board of boardDim × boardDim. It
     * must run after the board image is laid out, since it reads dropImage.getWidth().
     */
    public void computeLayout(Integer boardDim) {
        try {
            // Every layout comes before a new or restored board, so the highlight counters and win
            // state start over here.
            ghlCounter = 0;
            highlightIndex = 0;
            winState = 0;
            // The field takes 91.166% of the image width. For a width of 1080: 1080 / 100 = 10.8,
            // × 91.166 ≈ 984.59. shift = trunc((1080 − 984.59) / 2 = 47.70) = 47 px, the margin on
            // each side. For boardDim 10, smallSquare = 98.46.
            Float fieldPercent = divideAsFloat(dropImage.getWidth(), 100) * Float.parseFloat("91.166");
            shift = Math.round(truncateFloat((dropImage.getWidth() - fieldPercent) / 2.0F));
            float smallSquare = roundTo2(fieldPercent / boardDim);
            // The cell image is 99% of the cell pitch, rounded down. From smallSquare 98.46: round
            // to 98, then 98 / 100 × 99 = 97.02, truncated to 97. This leaves about a pixel and a
            // half between neighbours. cellSizeAndHalf then becomes round(145.5) = 146.
            cellSize = Math.round(Math.round(truncateFloat(divideAsFloat(Math.round(smallSquare), 100) * 99.0F)));
            cellSizeAndHalf = Math.round(cellSize * Float.valueOf("1.5"));
            cellTops.clear();
            cellLefts.clear();
            edgeCellIds.clear();
            rowEdgeIds.clear();
            topEdgeIds.clear();
            bottomEdgeIds.clear();
            columnEdgeIds.clear();
            leftEdgeIds.clear();
            rightEdgeIds.clear();
            innerTopLeftIds.clear();
            innerTopRightIds.clear();
            innerBottomLeftIds.clear();
            innerBottomRightIds.clear();
            leftHalfIds.clear();
            rightHalfIds.clear();
            topHalfIds.clear();
            bottomHalfIds.clear();
            // On an odd board the middle row and column go into both halves. For boardDim 9, the
            // top half is rows 0..4 and the bottom half is rows 4..8. For 10, they are rows 0..4
            // and 5..9.
            Integer isOddBoard = isOdd(boardDim);
            for (int row = 0; row < boardDim; row++) {
                // Rows sit at multiples of the unrounded pitch. With shift 47 and pitch 98.46, row
                // 3 starts at 47 + round(295.38) = 342.
                Integer topPx = shift + Math.round(row * smallSquare);
                if (row == 0) {
                    // Ids 1..boardDim of row 0 go into rowEdgeIds and topEdgeIds. The last row's
                    // ids go into rowEdgeIds and bottomEdgeIds.
                    for (int col = 1; col < boardDim + 1; col++) {
                        edgeCellIds.add(col);
                        rowEdgeIds.add(col);
                        topEdgeIds.add(col);
                    }
                }
                if (row == boardDim - 1) {
                    for (int col = 1; col < boardDim + 1; col++) {
                        edgeCellIds.add(boardDim * (boardDim - 1) + col);
                        rowEdgeIds.add(boardDim * (boardDim - 1) + col);
                        Integer bottomEdgeId = boardDim * (boardDim - 1) + col;
                        bottomEdgeIds.add(bottomEdgeId);
                    }
                }
                for (int col = 0; col < boardDim; col++) {
                    // Cell ids run row by row from 1. For boardDim 10, row 2 column 3 is 10 × 2 +
                    // 4 = 24, stored at index 23.
                    Integer currentIndex = boardDim * row + (col + 1);
                    // The inner lists keep three cells of room toward the direction a diagonal
                    // word will run. For example, innerBottomRightIds needs column > 2 and row > 2
                    // for a word going up and left.
                    if ((col < (boardDim - 3)) && (row < (boardDim - 3))) {
                        innerTopLeftIds.add(currentIndex);
                    }
                    if ((col > 2) && (row < (boardDim - 3))) {
                        innerTopRightIds.add(currentIndex);
                    }
                    if ((col < (boardDim - 3)) && (row > 2)) {
                        innerBottomLeftIds.add(currentIndex);
                    }
                    if ((col > 2) && (row > 2)) {
                        innerBottomRightIds.add(currentIndex);
                    }
                    if ((row < (boardDim / 2 + isOddBoard))) {
                        topHalfIds.add(currentIndex);
                    }
                    if ((row >= (boardDim / 2))) {
                        bottomHalfIds.add(currentIndex);
                    }
                    if ((col < (boardDim / 2 + isOddBoard))) {
                        leftHalfIds.add(currentIndex);
                    }
                    if ((col >= (boardDim / 2))) {
                        rightHalfIds.add(currentIndex);
                    }
                    // Corner ids enter edgeCellIds twice, once from their row and once from their
                    // column. columnEdgeIds receives both the first and the last column.
                    if (col == 0) {
                        edgeCellIds.add(boardDim * row + 1);
                        columnEdgeIds.add(boardDim * row + 1);
                        leftEdgeIds.add(boardDim * row + 1);
                    }
                    if (col == boardDim - 1) {
                        edgeCellIds.add(boardDim * row + 1 + col);
                        columnEdgeIds.add(boardDim * row + 1 + col);
                        rightEdgeIds.add(boardDim * row + 1 + col);
                    }
                    // Each cell adds one top and one left in id order, so index id − 1 in both
                    // lists gives that cell's position.
                    Integer leftPx = shift + Math.round(col * smallSquare);
                    cellTops.add(topPx);
                    cellLefts.add(leftPx);
                }
            }
        } catch (Exception ex) {
            store.setSetting("log", "sti" + "." + ex.toString());
        }
    }

    /**
     * Score = letters of solved words + 50 per solved word − gameTime − 15 per hint spent. Hints
     * spent are hintsPerBoard − hintsLeft. Example: three solved words of 4, 5 and 6 letters after
     * 120 s with one hint gives 15 + 150 − 120 − 15 = 30. The result can be negative, and it is 0
     * when an exception is caught.
     */
    public Integer computeScore(Integer gameTime) {
        Integer lastScore = 0;
        Integer solvedCount = 0;
        Integer letters = 0;
        int cellIndex = 0;
        String errStep = "0";
        try {
            Iterator iterator = RatingActivity.cacheMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                errStep = "1";
                cellIndex++;
                errStep = "2_" + cellIndex + "_" + solvedFlags.size();
                // Word k in iteration order is scored by solvedFlags entry k − 1, the same pairing
                // highlightWord uses.
                if ((Integer) solvedFlags.get(cellIndex - 1) == 1) {
                    errStep = "3";
                    solvedCount++;
                    errStep = "4_" + cellIndex + "_" + RatingActivity.cacheMap.size();
                    List wordLetters = (List) entry.getValue();
                    errStep = "5_" + wordLetters.size();
                    int letterTotal = letters;
                    letters = wordLetters.size() + letterTotal;
                    errStep = "6";
                }
            }
            errStep = "7";
            // Despite its name, this value is the hint term. With hintsPerBoard 3 and hintsLeft 1,
            // (3 − 1) × 15 gives −30.
            Integer timePenalty = (0 - (RatingActivity.hintsPerBoard - RatingActivity.hintsLeft) * 15);
            errStep = "8";
            int countScore = letters + solvedCount * 50 - gameTime;
            return timePenalty + countScore;
        } catch (Exception ex) {
            store.setSetting("log", "rin" + "." + errStep + "." + ex.toString());
        }
        return lastScore;
    }

    /**
     * Shares a text/plain message, built from repost_text and the store link, through the system
     * chooser.
     */
    public void shareApp() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.repost_text) + " https://play.google.com/store/apps/details?id=ru.teldezo.wtword");
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.repost_mini)));
        } catch (Exception ex) {
            store.setSetting("log", "rep" + "." + ex.toString());
        }
    }

    /**
     * Returns "" when the lookup throws. English words are lowercased because latinAlphabet holds
     * lowercase letters. An uppercase letter would match no entry and show the "*" drawable.
     */
    public String getWordText(Integer wlength) {
        String foundWord = "";
        try {
            foundWord = store.findUnlearnedWord(wlength, langPrefix);
            if (langPrefix.equals("en")) {
                foundWord = foundWord.toLowerCase();
            }
        } catch (Exception ex) {
            store.setSetting("log", "gdon" + "." + ex.toString());
        }
        return foundWord;
    }

    /**
     * Saves an unfinished board as text settings, each list joined with "-". last_words is
     * "1=a-b-c%2=d-e", with the words numbered 1..n in iteration order, not by their cacheMap
     * keys. Nothing is saved after a win, so the keys checkWin cleared stay empty.
     */
    public void saveGameState() {
        try {
            if (winState == 0) {
                Integer btnId = 0;
                Iterator iterator = RatingActivity.cacheMap.entrySet().iterator();
                String lastWords = "";
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    btnId++;
                    List value = (List) entry.getValue();
                    if (btnId > 1) {
                        lastWords = lastWords + "%";
                    }
                    lastWords = lastWords + btnId + "=";
                    for (int i = 0; i < value.size(); i++) {
                        if (i > 0) {
                            lastWords = lastWords + "-" + value.get(i);
                        } else {
                            lastWords = lastWords + value.get(i);
                        }
                    }
                }
                String word_scores = "";
                // firstCells, solvedFlags, boardLetters and highlightIds are saved in their list
                // order. restoreGameState reads the first two back by the word numbers written
                // into last_words.
                for (int i = 0; i < firstCells.size(); i++) {
                    if (i > 0) {
                        word_scores = word_scores + "-" + firstCells.get(i);
                    } else {
                        word_scores = word_scores + firstCells.get(i);
                    }
                }
                String lastdeleted = "";
                for (int i = 0; i < solvedFlags.size(); i++) {
                    if (i > 0) {
                        lastdeleted = lastdeleted + "-" + solvedFlags.get(i);
                    } else {
                        lastdeleted = lastdeleted + solvedFlags.get(i);
                    }
                }
                String lastbykvi = "";
                for (int i = 0; i < boardLetters.size(); i++) {
                    if (i > 0) {
                        lastbykvi = lastbykvi + "-" + boardLetters.get(i);
                    } else {
                        lastbykvi = lastbykvi + boardLetters.get(i);
                    }
                }
                String biglist = "";
                for (int i = 0; i < highlightIds.size(); i++) {
                    if (i > 0) {
                        biglist = biglist + "-" + highlightIds.get(i);
                    } else {
                        biglist = biglist + highlightIds.get(i);
                    }
                }
                // cell positions of the visible highlight images
                String biglistpos1 = "";
                // Walks ghl1, ghl2, … and stops at the first view that is missing or hidden. Each
                // view's position is turned back into a cell id by matching both its left and top
                // against the layout. A position that matches no cell is recorded as 0.
                for (int p = 1; p < 1000; p++) {
                    ImageView imgView13 = ((ImageView) findViewById(getResources().getIdentifier("ghl" + p, "id", getPackageName())));
                    if (imgView13 == null || imgView13.getVisibility() != View.VISIBLE) {
                        break;
                    }
                    int n5 = imgView13.getLeft();
                    int n6 = imgView13.getTop();
                    int cellPos1 = 0;
                    for (int n8 = 0; n8 < cellLefts.size(); n8++) {
                        if ((int) cellLefts.get(n8) == n5) {
                            if ((dropImage.getTop() + (int) cellTops.get(n8)) == n6) {
                                cellPos1 = n8 + 1;
                                break;
                            }
                        }
                    }
                    if (p > 1) {
                        biglistpos1 = biglistpos1 + "-" + cellPos1;
                    } else {
                        biglistpos1 = biglistpos1 + cellPos1;
                    }
                }
                store.setSetting("last_words", lastWords);
                store.setSetting("last_words_del", lastdeleted);
                store.setSetting("last_first", word_scores);
                store.setSetting("last_bykvi", lastbykvi);
                store.setSetting("last_hlpos", biglistpos1);
                store.setSetting("last_hlid", biglist);
                // The board side is saved so that the restored board keeps its size even if
                // deskSize has changed since.
                store.setSetting("last_count", "" + cellCount);
                store.setSetting("last_help", "" + RatingActivity.hintsLeft);
                store.setSetting("last_time", "" + RatingActivity.timerSeconds);
                store.setSetting("last_gp", "" + RatingActivity.lastResult);
            }
        } catch (Exception ex) {
            store.setSetting("log", "savl" + "." + ex.toString());
        }
    }

    /**
     * Rebuilds a board saved by saveGameState, or draws a new one when no complete save exists or
     * its parts disagree in size. The restored order must match: the layout first, then letters,
     * words, flags and first cells, then letter images, word views, timer and glimmers. Each later
     * step indexes lists the earlier steps filled.
     */
    public void restoreGameState() {
        String errStep = "0";
        try {
            if (langPrefix.equals("")) {
                mLetters = cyrillicAlphabet;
            }
            if (langPrefix.equals("en")) {
                mLetters = latinAlphabet;
            }
            // a saved game exists only if every saved part is present
            boolean hasSave = !store.getSetting("last_words").equals("") && !store.getSetting("last_words_del").equals("")
                    && !store.getSetting("last_first").equals("") && !store.getSetting("last_count").equals("")
                    && !store.getSetting("last_help").equals("") && !store.getSetting("last_time").equals("")
                    && !store.getSetting("last_bykvi").equals("");
            if (hasSave) {
                cellCount = Integer.parseInt(store.getSetting("last_count"));
                computeLayout(cellCount);
                cellTotal = (cellCount * cellCount);
                errStep = "1";
                boardLetters.clear();
                String[] splitword = store.getSetting("last_bykvi").split("-");
                for (int i = 0; i < splitword.length; i++) {
                    boardLetters.add(splitword[i]);
                }
                errStep = "2";
                // The letter count must equal the side squared. For example, a side of 10 with 99
                // saved letters is discarded and a new board is drawn.
                if (cellTotal != splitword.length) {
                    boardLetters.clear();
                    errStep = "32";
                    renderBoard(0);
                } else {
                    RatingActivity.hintsLeft = Integer.valueOf(store.getSetting("last_help"));
                    errStep = "3";
                    String mystring = store.getSetting("last_words");
                    String[] words = mystring.split("%");
                    errStep = "4";
                    for (int i = 0; i < words.length; i++) {
                        // Each entry "k=l1-l2-…" becomes cacheMap key k with its letters. The keys
                        // are 1..n because saveGameState numbered the words in order.
                        String[] subwords = words[i].split("=");
                        errStep = "5_" + subwords.toString() + "_" + subwords.length + "***" + mystring + "***";
                        List nList = new ArrayList();
                        String[] subsubwords = subwords[1].split("-");
                        errStep = "5_1." + subsubwords.toString() + "_" + subsubwords.length + "***" + mystring + "***";
                        for (int k = 0; k < subsubwords.length; k++) {
                            errStep = "5_2";
                            nList.add(subsubwords[k]);
                        }
                        errStep = "6";
                        RatingActivity.cacheMap.put(Integer.parseInt(subwords[0]), new ArrayList(nList));
                    }
                    errStep = "7";
                    solvedFlags.clear();
                    Integer btnId = -1;
                    String mystringt = store.getSetting("last_words_del");
                    errStep = "8";
                    String[] deletedFlags = mystringt.split("-");
                    // The flags are filled in cacheMap's iteration order. Each key k takes the
                    // k-th saved flag, deletedFlags[k − 1], which matches because the keys were
                    // saved as 1..n.
                    for (int i = 0; i < RatingActivity.cacheMap.size(); i++) {
                        solvedFlags.add(0);
                    }
                    errStep = "9";
                    Iterator iterator = RatingActivity.cacheMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        btnId++;
                        Integer key = (Integer) entry.getKey();
                        errStep = "10";
                        solvedFlags.set(btnId, Integer.valueOf(deletedFlags[key - 1]));
                    }
                    errStep = "11";
                    Integer btnId2 = -1;
                    firstCells.clear();
                    String mystringf = store.getSetting("last_first");
                    String[] score1 = mystringf.split("-");
                    // First cells are restored only when there is one per word. Otherwise the save
                    // is dropped and a new board is drawn.
                    if (RatingActivity.cacheMap.size() == score1.length) {
                        for (int i = 0; i < RatingActivity.cacheMap.size(); i++) {
                            firstCells.add(0);
                        }
                        errStep = "12";
                        Iterator iterator2 = RatingActivity.cacheMap.entrySet().iterator();
                        while (iterator2.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator2.next();
                            btnId2++;
                            Integer key = (Integer) entry.getKey();
                            errStep = "13";
                            firstCells.set(btnId2, Integer.valueOf(score1[key - 1]));
                        }
                        errStep = "14";
                        // The letter images r1..rN are created or reused with the drawable for the
                        // current day or night mode. A new view is placed with margins from the
                        // fresh layout.
                        for (int i = 0; i < boardLetters.size(); i++) {
                            int imgId = getResources().getIdentifier("r" + (i + 1), "id", getPackageName());
                            ImageView imgView13 = ((ImageView) findViewById(imgId));
                            errStep = "15";
                            int leftUi = (Integer) cellLefts.get(i);
                            int topUi = dropImage.getTop() + (Integer) cellTops.get(i);
                            RelativeLayout.LayoutParams hl4Params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellSize, cellSize));
                            hl4Params.setMargins(leftUi, topUi, 0, 0);
                            errStep = "16";
                            String spLetter = boardLetters.get(i).toString();
                            Integer letterIndex = 0;
                            for (int j = 0; j < mLetters.length; j++) {
                                if (mLetters[j].equals(spLetter)) {
                                    letterIndex = j;
                                    break;
                                }
                            }
                            errStep = "17";
                            int rDrawablew;
                            if (RatingActivity.dayNight == 1) {
                                rDrawablew = getResources().getIdentifier("@drawable/" + langPrefix + "r" + letterIndex, null, getPackageName());
                            } else {
                                rDrawablew = getResources().getIdentifier("@drawable/" + langPrefix + "rn" + letterIndex, null, getPackageName());
                            }
                            if (imgView13 == null) {
                                ImageView imgView1 = new ImageView(this);
                                imgView1.setImageResource(rDrawablew);
                                fullLayout.addView(imgView1, 0, hl4Params);
                                imgView1.setId(imgId);
                                imgView1.setOnTouchListener(this);
                                imgView1.bringToFront();
                            } else {
                                imgView13.setImageResource(rDrawablew);
                                imgView13.bringToFront();
                            }
                        }
                        TextView tv;
                        List value;
                        String textView1;
                        errStep = "18";
                        Integer cellIndex = 0;
                        // testVal alternates before each use, so words 1, 3, 5… go to ll2 or ll2k
                        // and words 2, 4… go to ll1 or ll1k. renderBoard splits the list the same
                        // way.
                        Integer testVal = 1;
                        Iterator iterator3 = RatingActivity.cacheMap.entrySet().iterator();
                        while (iterator3.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator3.next();
                            cellIndex++;
                            if (testVal == 1) {
                                testVal = 2;
                            } else {
                                testVal = 1;
                            }
                            errStep = "19";
                            int tvId = getResources().getIdentifier("tv" + cellIndex, "id", getPackageName());
                            tv = ((TextView) findViewById(tvId));
                            value = (List) entry.getValue();
                            textView1 = "";
                            for (int i = 0; i < value.size(); i++) {
                                textView1 = textView1 + value.get(i);
                            }
                            errStep = "20";
                            if (tv == null) {
                                tv = new TextView(this);
                                tv.setPadding(dpToPx(10), 0, dpToPx(5), 0);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                                tv.setText(textView1);
                                tv.setId(tvId);
                                errStep = "21";
                                // A newly created view for a solved word gets strikethrough and,
                                // with isHideSolved, is hidden. A reused view has its
                                // strikethrough removed and is shown.
                                if ((Integer) solvedFlags.get(cellIndex - 1) == 1) {
                                    tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    if (RatingActivity.isHideSolved) {
                                        tv.setVisibility(View.GONE);
                                    }
                                }
                                errStep = "22";
                                if (RatingActivity.isListInRows) {
                                    if (testVal == 1) {
                                        ll1.addView(tv);
                                    }
                                    if (testVal == 2) {
                                        ll2.addView(tv);
                                    }
                                } else {
                                    if (testVal == 1) {
                                        ll1k.addView(tv);
                                    }
                                    if (testVal == 2) {
                                        ll2k.addView(tv);
                                    }
                                }
                                errStep = "23";
                                if (RatingActivity.dayNight == 1) {
                                    tv.setTextColor(ContextCompat.getColor(this, R.color.Black));
                                } else {
                                    tv.setTextColor(ContextCompat.getColor(this, R.color.White1));
                                }
                            } else {
                                tv.setVisibility(View.VISIBLE);
                                tv.setText(textView1);
                                if ((tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                                    tv.setPaintFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                                }
                                if (RatingActivity.dayNight == 1) {
                                    tv.setTextColor(ContextCompat.getColor(this, R.color.Black));
                                } else {
                                    tv.setTextColor(ContextCompat.getColor(this, R.color.White1));
                                }
                                errStep = "20";
                            }
                        }
                        errStep = "24";
                        // The timer resumes from the saved seconds.
                        startTimer(Integer.valueOf(store.getSetting("last_time")));
                        errStep = "25";
                        String[] score2 = store.getSetting("last_hlpos").split("-");
                        String[] score3 = store.getSetting("last_hlid").split("-");
                        highlightIds.clear();
                        errStep = "26";
                        // Each saved position is paired with the drawable number at the same
                        // index. ghlCounter starts from the 0 set by computeLayout, so the views
                        // come back as ghl1, ghl2, … in saved order.
                        for (int i = 0; i < score2.length; i++) {
                            errStep = "26_0.hl=" + score3.length + "_me=" + score2.length;
                            if (!score3[i].equals("") && !score2[i].equals("")) {
                                errStep = "27";
                                ghlCounter++;
                                highlightIndex = Integer.valueOf(score3[i]);
                                Integer first2 = Integer.valueOf(score2[i]);
                                errStep = "28";
                                int modCell = getResources().getIdentifier("ghl" + ghlCounter, "id", getPackageName());
                                ImageView modCellView = ((ImageView) findViewById(modCell));
                                highlightIds.add(highlightIndex);
                                errStep = "29";
                                int leftMod = (Integer) cellLefts.get(first2 - 1);
                                int topMod = dropImage.getTop() + (Integer) cellTops.get(first2 - 1);
                                RelativeLayout.LayoutParams modLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellSize, cellSize));
                                modLayoutParams.setMargins(leftMod, topMod, 0, 0);
                                errStep = "30";
                                String glimmerFile = "@drawable/ghl" + highlightIndex;
                                errStep = "30_1.ghl_mod=" + highlightIndex;
                                int glimDrawable = getResources().getIdentifier(glimmerFile, null, getPackageName());
                                if (modCellView == null) {
                                    ImageView imgView1 = new ImageView(this);
                                    imgView1.setImageResource(glimDrawable);
                                    fullLayout.addView(imgView1, 0, modLayoutParams);
                                    imgView1.setId(modCell);
                                    imgView1.setOnTouchListener(this);
                                    imgView1.bringToFront();
                                } else {
                                    modCellView.setImageResource(glimDrawable);
                                    modCellView.bringToFront();
                                    modCellView.setLayoutParams(modLayoutParams);
                                    modCellView.setVisibility(View.VISIBLE);
                                }
                                errStep = "30_2";
                            }
                        }
                        errStep = "31";
                        updatePoints();
                    } else {
                        boardLetters.clear();
                        errStep = "32";
                        renderBoard(0);
                    }
                }
            } else {
                errStep = "33";
                renderBoard(0);
            }
        } catch (Exception ex) {
            store.setSetting("log", "tla" + "." + errStep + "." + ex.toString());
        }
    }

    /**
     * Fills cacheMap with up to wordCount distinct words under keys 1, 2, 3, …, and adds one 0 to
     * solvedFlags per word. It makes at most wordCount × 3 requests, so fewer words can result
     * when the store repeats itself.
     */
    public void generateWords(Integer wordCount) {
        try {
            Random rn = new Random();
            Integer wWidth = 4;
            Integer wWidthMin = 3;
            // The longest requested length follows the side: 4 below 6, 5 at 6, 6 at 7 and 7 above
            // 7. renderBoard's boards are 8..18 cells, so they request 3..7 letters.
            if (cellCount < 6) {
                wWidth = 4;
            }
            if (cellCount == 6) {
                wWidth = 5;
            }
            if (cellCount == 7) {
                wWidth = 6;
            }
            if (cellCount > 7) {
                wWidth = 7;
            }
            List addedOnes = new ArrayList();
            for (int i = 0; i < wordCount * 3; i++) {
                // nextInt(wWidth − 3 + 1) + 3 gives 3..wWidth. For wWidth 7, that is 3..7.
                Integer wWidth1 = rn.nextInt(wWidth - wWidthMin + 1) + wWidthMin;
                if (RatingActivity.cacheMap.size() == wordCount) {
                    break;
                }
                String fillWord1 = getWordText(wWidth1);
                // The store's text is split on spaces, and each part becomes one letter, and later
                // one cell, of the word.
                String[] splitword = fillWord1.split(" ");
                List nList = new ArrayList();
                for (int sp = 0; sp < splitword.length; sp++) {
                    nList.add(splitword[sp]);
                }
                Integer breakFlag = 0;
                // A word equal to one already taken this round is skipped, so each list holds
                // distinct words.
                for (int k = 0; k < addedOnes.size(); k++) {
                    String m1 = (String) addedOnes.get(k);
                    if (m1.equals(fillWord1)) {
                        breakFlag = 1;
                        break;
                    }
                }
                if (breakFlag == 0) {
                    // Keys follow the current size, so they are consecutive from 1, which
                    // assignHighlights relies on when it reads keys 1..size.
                    Integer wWidthAd = RatingActivity.cacheMap.size() + 1;
                    RatingActivity.cacheMap.put(wWidthAd, new ArrayList(nList));
                    solvedFlags.add(0);
                    addedOnes.add(fillWord1);
                }
            }
        } catch (Exception ex) {
            store.setSetting("log", "gwor" + "." + ex.toString());
        }
    }

    /**
     * Ends the game when every flag in solvedFlags is 1, which also holds for an empty list. It
     * stores the score, the displayed time and the total points, stops the timer, clears the saved
     * game and opens the win dialog.
     */
    public void checkWin() {
        try {
            if (winState == 0) {
                Integer deleted = 0;
                for (int i = 0; i < solvedFlags.size(); i++) {
                    if ((Integer) solvedFlags.get(i) == 1) {
                        deleted++;
                    }
                }
                if (deleted == solvedFlags.size()) {
                    hideHints();
                    // The final score uses the timer's current seconds. addGp then adds it,
                    // negative or not, to the running total in "gp".
                    RatingActivity.lastResult = computeScore(RatingActivity.timerSeconds);
                    RatingActivity.winTime = String.valueOf(timerText.getText());
                    addGp(RatingActivity.lastResult);
                    stopTimer();
                    store.setSetting("last_words", "");
                    store.setSetting("last_words_del", "");
                    store.setSetting("last_first", "");
                    store.setSetting("last_bykvi", "");
                    store.setSetting("last_hlpos", "");
                    store.setSetting("last_hlid", "");
                    store.setSetting("last_count", "");
                    store.setSetting("last_help", "");
                    store.setSetting("last_time", "");
                    store.setSetting("last_gp", "");
                    winState = 1;
                    if (!isFinishing()) {
                        // winShown keeps the win dialog from opening twice. handleWinDialog sets
                        // it back to 0.
                        if (RatingActivity.winShown == 0) {
                            RatingActivity.voteCount = 1;
                            RatingActivity.winShown = 1;
                            dlg_win = new WinDialog();
                            dlg_win.setCancelable(false);
                            dlg_win.show(getFragmentManager(), "dlg_win");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            store.setSetting("log", "ttw" + "." + ex.toString());
        }
    }

    /**
     * Starts a new board. The board size comes from deskSize, and the word count from deskSize and
     * isMoreWords. Hints reset to hintsPerBoard (3), words are generated and placed, empty cells get
     * random letters, views are created or reused, and the timer starts from timerSeconds.
     */
    public void renderBoard(Integer timerSeconds) {
        try {
            if (langPrefix.equals("")) {
                mLetters = cyrillicAlphabet;
            }
            if (langPrefix.equals("en")) {
                mLetters = latinAlphabet;
            }
            // isListInRows shows the word list in the horizontal scroll and hides the vertical
            // one, or the other way round.
            if (RatingActivity.isListInRows) {
                verticalScroll.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.VISIBLE);
            } else {
                verticalScroll.setVisibility(View.VISIBLE);
                horizontalScroll.setVisibility(View.GONE);
            }
            // deskSize 1..6 gives a side of 8, 10, 12, 14, 16 or 18 cells. Any other value keeps
            // the previous cellCount.
            if (RatingActivity.deskSize == 1) {
                cellCount = 8;
            }
            if (RatingActivity.deskSize == 2) {
                cellCount = 10;
            }
            if (RatingActivity.deskSize == 3) {
                cellCount = 12;
            }
            if (RatingActivity.deskSize == 4) {
                cellCount = 14;
            }
            if (RatingActivity.deskSize == 5) {
                cellCount = 16;
            }
            if (RatingActivity.deskSize == 6) {
                cellCount = 18;
            }
            // isMoreWords selects the larger word counts, 20 to 50 instead of 8 to 30.
            if (RatingActivity.isMoreWords) {
                if (RatingActivity.deskSize == 1) {
                    wordCount = 20;
                }
                if (RatingActivity.deskSize == 2) {
                    wordCount = 25;
                }
                if (RatingActivity.deskSize == 3) {
                    wordCount = 30;
                }
                if (RatingActivity.deskSize == 4) {
                    wordCount = 40;
                }
                if (RatingActivity.deskSize == 5) {
                    wordCount = 45;
                }
                if (RatingActivity.deskSize == 6) {
                    wordCount = 50;
                }
            } else {
                if (RatingActivity.deskSize == 1) {
                    wordCount = 8;
                }
                if (RatingActivity.deskSize == 2) {
                    wordCount = 10;
                }
                if (RatingActivity.deskSize == 3) {
                    wordCount = 15;
                }
                if (RatingActivity.deskSize == 4) {
                    wordCount = 20;
                }
                if (RatingActivity.deskSize == 5) {
                    wordCount = 25;
                }
                if (RatingActivity.deskSize == 6) {
                    wordCount = 30;
                }
            }
            // Each new board gets three hints.
            RatingActivity.hintsPerBoard = 3;
            RatingActivity.hintsLeft = RatingActivity.hintsPerBoard;
            // Glimmer images from the previous board are hidden. highlightIds is cleared so that
            // saveGameState does not mix boards.
            hideCells();
            highlightIds.clear();
            vectorTypes.clear();
            // vectorMode 1 allows directions 1–4, 2 allows 5–8, and 3 allows all eight. The offsets
            // are listed in assignHighlights.
            if (RatingActivity.vectorMode == 1) {
                vectorTypes.add(1);
                vectorTypes.add(2);
                vectorTypes.add(3);
                vectorTypes.add(4);
            }
            if (RatingActivity.vectorMode == 2) {
                vectorTypes.add(5);
                vectorTypes.add(6);
                vectorTypes.add(7);
                vectorTypes.add(8);
            }
            if (RatingActivity.vectorMode == 3) {
                vectorTypes.add(1);
                vectorTypes.add(2);
                vectorTypes.add(3);
                vectorTypes.add(4);
                vectorTypes.add(5);
                vectorTypes.add(6);
                vectorTypes.add(7);
                vectorTypes.add(8);
            }
            // The layout must come before placement, since assignHighlights picks start cells from
            // the id lists computeLayout builds.
            computeLayout(cellCount);
            cellTotal = (cellCount * cellCount);
            boardLetters.clear();
            // Every cell starts as "0", the free mark that assignHighlights checks and the random
            // fill below replaces.
            for (int i = 0; i < cellTotal; i++) {
                boardLetters.add("0");
            }
            // Word data is cleared here because generateWords only appends to cacheMap and
            // solvedFlags, and assignHighlights only appends to firstCells.
            firstCells.clear();
            RatingActivity.cacheMap.clear();
            solvedFlags.clear();
            generateWords(wordCount);
            assignHighlights();
            Integer btnIds = 0;
            String joinedWord;
            Integer testVal = 1;
            // Hides tv1, tv2, … up to tv149, stopping at the first missing view. The layouts are
            // then emptied so that the loop below adds only the current board's words.
            for (int i = 1; i < 150; i++) {
                TextView tv = (TextView) findViewById(getResources().getIdentifier("tv" + i, "id", getPackageName()));
                if (tv != null) {
                    tv.setVisibility(View.GONE);
                } else break;
            }
            ll1.removeAllViews();
            ll2.removeAllViews();
            ll1k.removeAllViews();
            ll2k.removeAllViews();
            Iterator iterator = RatingActivity.cacheMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                btnIds++;
                if (testVal == 1) {
                    testVal = 2;
                } else {
                    testVal = 1;
                }
                joinedWord = "";
                int tvId = getResources().getIdentifier("tv" + btnIds, "id", getPackageName());
                TextView tv = ((TextView) findViewById(tvId));
                List value = (List) entry.getValue();
                for (int i = 0; i < value.size(); i++) {
                    joinedWord = joinedWord + value.get(i);
                }
                if (tv == null) {
                    tv = new TextView(this);
                    tv.setPadding(dpToPx(10), 0, dpToPx(5), 0);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    tv.setText(joinedWord);
                    tv.setId(tvId);
                    if (RatingActivity.isListInRows) {
                        if (testVal == 1) {
                            ll1.addView(tv);
                        }
                        if (testVal == 2) {
                            ll2.addView(tv);
                        }
                    } else {
                        if (testVal == 1) {
                            ll1k.addView(tv);
                        }
                        if (testVal == 2) {
                            ll2k.addView(tv);
                        }
                    }
                    if (RatingActivity.dayNight == 1) {
                        tv.setTextColor(ContextCompat.getColor(this, R.color.Black));
                    } else {
                        tv.setTextColor(ContextCompat.getColor(this, R.color.White1));
                    }
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(joinedWord);
                    if ((tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                        tv.setPaintFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                    if (tv.getVisibility() == View.VISIBLE) {
                        if (RatingActivity.dayNight == 1) {
                            tv.setTextColor(ContextCompat.getColor(this, R.color.Black));
                        } else {
                            tv.setTextColor(ContextCompat.getColor(this, R.color.White1));
                        }
                    }
                    if (RatingActivity.isListInRows) {
                        if (testVal == 1) {
                            ll1.addView(tv);
                        }
                        if (testVal == 2) {
                            ll2.addView(tv);
                        }
                    } else {
                        if (testVal == 1) {
                            ll1k.addView(tv);
                        }
                        if (testVal == 2) {
                            ll2k.addView(tv);
                        }
                    }
                }
            }
            Integer firstLetter = 1;
            Integer letterCount = mLetters.length;
            Random rn = new Random();
            // Hides the letter images of any earlier board, up to r400, before showing only the
            // first cellTotal of them. Going from 18 × 18 to 8 × 8 leaves r65..r324 hidden.
            for (int i = 0; i < 400; i++) {
                ImageView imgView11 = (ImageView) findViewById(getResources().getIdentifier("r" + (i + 1), "id", getPackageName()));
                if (imgView11 != null) {
                    imgView11.setVisibility(View.GONE);
                } else break;
            }
            for (int i = 0; i < cellTotal; i++) {
                int imgId = getResources().getIdentifier("r" + (i + 1), "id", getPackageName());
                ImageView imgView1 = ((ImageView) findViewById(imgId));
                int leftUi = (Integer) cellLefts.get(i);
                int topUi = dropImage.getTop() + (Integer) cellTops.get(i);
                RelativeLayout.LayoutParams hl4Params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellSize, cellSize));
                hl4Params.setMargins(leftUi, topUi, 0, 0);
                String spLetter = boardLetters.get(i).toString();
                // A blank entry counts as free and gets a random letter.
                if (spLetter.trim().equals("")) {
                    spLetter = "0";
                }
                // empty cells get a random letter
                if (spLetter.equals("0")) {
                    // This draws indices 1..length−1, which skips "*" at index 0: 1..33
                    // for the Cyrillic list, 1..26 for the Latin one.
                    Integer letter = rn.nextInt(letterCount - firstLetter) + firstLetter;
                    spLetter = mLetters[letter];
                }
                Integer letterId = 0;
                for (int j = 0; j < mLetters.length; j++) {
                    if (mLetters[j].equals(spLetter)) {
                        letterId = j;
                        break;
                    }
                }
                int rDrawablew;
                // The drawable name is the language prefix + "r" for dayNight 1 or "rn" otherwise
                // + the letter index, e.g. "enr5" or "rn12".
                if (RatingActivity.dayNight == 1) {
                    rDrawablew = getResources().getIdentifier("@drawable/" + langPrefix + "r" + letterId, null, getPackageName());
                } else {
                    rDrawablew = getResources().getIdentifier("@drawable/" + langPrefix + "rn" + letterId, null, getPackageName());
                }
                // The drawn letter is written back, so highlightWord and saveGameState read the
                // same letters as are shown.
                boardLetters.set(i, spLetter);
                if (imgView1 == null) {
                    ImageView imgView11 = new ImageView(this);
                    imgView11.setImageResource(rDrawablew);
                    fullLayout.addView(imgView11, 0, hl4Params);
                    imgView11.setId(imgId);
                    imgView11.setOnTouchListener(this);
                    imgView11.bringToFront();
                } else {
                    imgView1.setLayoutParams(hl4Params);
                    imgView1.setVisibility(View.VISIBLE);
                    imgView1.setImageResource(rDrawablew);
                    imgView1.bringToFront();
                }
            }
            // The stored result of the last game is reset to 0, and the timer starts from the
            // given seconds, 0 for a new board.
            RatingActivity.lastResult = 0;
            startTimer(timerSeconds);
            if (RatingActivity.isListInRows) {
                scrollLayoutVert.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.VISIBLE);
            } else {
                scrollLayoutVert.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            store.setSetting("log", "ras" + "." + ex.toString());
        }
    }

    public void hideHints() {
        try {
            hl1.setVisibility(View.GONE);
            hl2.setVisibility(View.GONE);
            hl3.setVisibility(View.GONE);
            hl4.setVisibility(View.GONE);
            hl5.setVisibility(View.GONE);
            hl6.setVisibility(View.GONE);
            hl7.setVisibility(View.GONE);
            hl8.setVisibility(View.GONE);
            hl9.setVisibility(View.GONE);
            hl10.setVisibility(View.GONE);
        } catch (Exception ex) {
            store.setSetting("log", "allhi" + "." + ex.toString());
        }
    }

    /**
     * Adds the result to the running total in setting "gp". An empty setting starts from the
     * result, and "120" plus 30 gives "150". A non-numeric value throws and leaves the setting
     * unchanged.
     */
    public void addGp(Integer toReach) {
        String errStep = "0";
        try {
            Integer maxGp;
            String gpRA = store.getSetting("gp");
            errStep = "1";
            if (!(gpRA.equals(""))) {
                maxGp = Integer.valueOf(gpRA) + toReach;
            } else {
                maxGp = toReach;
            }
            errStep = "2";
            store.setSetting("gp", "" + maxGp);
        } catch (Exception ex) {
            store.setSetting("log", "riset" + "." + errStep + "." + ex.toString());
        }
    }

    public void hideCells() {
        try {
            // Hides ghl1, ghl2, … up to ghl999, stopping at the first id with no view.
            for (int i2 = 1; i2 < 1000; i2++) {
                ImageView imgView1 = ((ImageView) findViewById(getResources().getIdentifier("ghl" + i2, "id", getPackageName())));
                if (imgView1 != null) {
                    imgView1.setVisibility(View.GONE);
                } else break;
            }
        } catch (Exception ex) {
            store.setSetting("log", "allhicol" + "." + ex.toString());
        }
    }

    /**
     * The single Timer that drives GameTimerTask. startTimer and stopTimer both cancel it, so at
     * most one runs.
     */
    private Timer timer;
    private GameTimerTask timerTask;

    public void startTimer(Integer time) {
        // Any running timer is cancelled first, so restarting never leaves two tasks ticking.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer == null) {
            // timerSeconds is set before the first run. The task is scheduled every 1000 ms,
            // starting 1000 ms from now.
            RatingActivity.timerSeconds = time;
            timer = new Timer();
            timerTask = new GameTimerTask(this);
            timer.schedule(timerTask, 1000L, 1000L);
        }
    }

    /**
     * Places every word of cacheMap on the board along one of the directions in vectorTypes and
     * writes its letters into boardLetters. A word that cannot be placed within 2000 attempts is
     * removed from cacheMap. At the end firstCells holds each remaining word's first cell id, in
     * cacheMap's iteration order. computeLayout must already have filled the id lists for the
     * current cellCount, and every cell of boardLetters must still hold "0" or a letter from an
     * earlier word.
     */
    public void assignHighlights() {
        String errStep = "0";
        try {
            Integer aid = -1;
            Random rn = new Random();
            List nList = new ArrayList();
            List anoList = new ArrayList();
            List nListNum = new ArrayList();
            ArrayList place_list = new ArrayList();
            errStep = "1";
            // Reads keys 1..size, which is every key because generateWords numbers the words
            // consecutively.
            for (int i = 0; i < RatingActivity.cacheMap.size(); i++) {
                List wordLetters = (List) RatingActivity.cacheMap.get(i + 1);
                Boolean next = false;
                errStep = "2";
                // Directions rotate through vectorTypes from word to word. With all eight allowed,
                // word 1 uses 1, word 8 uses 8 and word 9 uses 1 again. aid goes back to −1 once
                // it reaches the last index. An empty vectorTypes throws here, and placement ends
                // in the catch.
                aid++;
                Integer vectorId = (Integer) vectorTypes.get(aid);
                errStep = "3";
                if (aid + 2 > vectorTypes.size()) {
                    aid = -1;
                }
                errStep = "4_" + cellTotal;
                for (int j = 0; j < 2000; j++) {
                    Integer changeNow = 0;
                    Integer changeNow1 = 0;
                    Integer changeNow2 = 0;
                    Integer changeNow3 = 0;
                    errStep = "5";
                    // switch to the next direction every 400 failed attempts
                    if (j == 400 || j == 800 || j == 1200 || j == 1600) {
                        aid++;
                        vectorId = (Integer) vectorTypes.get(aid);
                        if (aid + 2 > vectorTypes.size()) {
                            aid = -1;
                        }
                    }
                    errStep = "6";
                    Integer place;
                    Integer placeLeft;
                    if (vectorId == 1) {
                        place = 1;
                        placeLeft = Math.round(cellTotal / 2) - 1;
                    }
                    if (vectorId == 2) {
                        place = 1;
                        placeLeft = cellTotal;
                    }
                    if (vectorId == 3) {
                        place = 1;
                        placeLeft = Math.round(cellTotal / 2) - 1;
                    }
                    if (vectorId == 4) {
                        place = 1;
                        placeLeft = Math.round(cellTotal / 2) - 1;
                    }
                    if (vectorId == 5) {
                        place = Math.round(cellTotal / 2) - 1;
                        placeLeft = cellTotal;
                    }
                    if (vectorId == 6) {
                        place = 1;
                        placeLeft = cellTotal;
                    }
                    if (vectorId == 7) {
                        place = Math.round(cellTotal / 2) - 1;
                        placeLeft = cellTotal;
                    }
                    if (vectorId == 8) {
                        place = Math.round(cellTotal / 2) - 1;
                        placeLeft = cellTotal;
                    }
                    errStep = "7";
                    anoList.clear();
                    // Start cells come from the pool suited to the direction, with offsets per
                    // letter w taken from the steps below. 1 down +N·w, from topHalf. 2 right +w,
                    // from leftHalf. 3 down-right +N·w+w, from innerTopLeft. 4 down-left +N·w−w,
                    // from innerTopRight. 5 up −N·w, from bottomHalf. 6 left −w, from rightHalf. 7
                    // up-left, from innerBottomRight. 8 up-right, from innerBottomLeft.
                    if (vectorId == 1) {
                        anoList = new ArrayList(topHalfIds);
                    }
                    if (vectorId == 2) {
                        anoList = new ArrayList(leftHalfIds);
                    }
                    if (vectorId == 3) {
                        anoList = new ArrayList(innerTopLeftIds);
                    }
                    if (vectorId == 4) {
                        anoList = new ArrayList(innerTopRightIds);
                    }
                    if (vectorId == 5) {
                        anoList = new ArrayList(bottomHalfIds);
                    }
                    if (vectorId == 6) {
                        anoList = new ArrayList(rightHalfIds);
                    }
                    if (vectorId == 7) {
                        anoList = new ArrayList(innerBottomRightIds);
                    }
                    if (vectorId == 8) {
                        anoList = new ArrayList(innerBottomLeftIds);
                    }
                    errStep = "8";
                    int n2 = 1;
                    // nextInt(size − 1) gives 0..size − 2 and n2 − 1 is 0, so any id but the
                    // pool's last one can be chosen. For a pool of 50 ids, that is indices 0..48.
                    // A pool of one id throws.
                    int maxp = rn.nextInt(Integer.valueOf(anoList.size()) - n2);
                    place = (Integer) anoList.get(maxp + n2 - 1);
                    errStep = "9";
                    place_list.clear();
                    errStep = "10";
                    // The start cell is kept because each letter's cell is computed from it with w
                    // steps, not from the previous letter.
                    Integer afternowst = place;
                    for (int w = 0; w < wordLetters.size(); w++) {
                        errStep = "11";
                        // cell of the w-th letter in the chosen direction
                        if (w > 0) {
                            if (vectorId == 1) {
                                place = afternowst + cellCount * w;
                            }
                            if (vectorId == 2) {
                                place = afternowst + w;
                            }
                            if (vectorId == 3) {
                                place = afternowst + cellCount * w + w;
                            }
                            if (vectorId == 4) {
                                place = afternowst + cellCount * w - w;
                            }
                            if (vectorId == 5) {
                                place = afternowst - cellCount * w;
                            }
                            if (vectorId == 6) {
                                place = afternowst - w;
                            }
                            if (vectorId == 7) {
                                place = afternowst - cellCount * w - w;
                            }
                            if (vectorId == 8) {
                                place = afternowst - cellCount * w + w;
                            }
                        }
                        errStep = "12";
                        // The four flags mark which lists contain place. changeNow2 is leftEdgeIds
                        // (column 0) and changeNow3 is rightEdgeIds (last column). changeNow is
                        // topEdgeIds, which computeLayout fills with ids 1..N of the first row.
                        // changeNow1 is bottomEdgeIds, the last row.
                        for (Integer p1 = 0; p1 < leftEdgeIds.size(); p1++) {
                            if (String.valueOf(leftEdgeIds.get(p1)).equals(String.valueOf(place))) {
                                changeNow2 = 1;
                                break;
                            } else {
                                if ((Integer) leftEdgeIds.get(p1) == place) {
                                    changeNow2 = 1;
                                    break;
                                }
                            }
                        }
                        for (Integer p1 = 0; p1 < rightEdgeIds.size(); p1++) {
                            if (String.valueOf(rightEdgeIds.get(p1)).equals(String.valueOf(place))) {
                                changeNow3 = 1;
                                break;
                            } else {
                                if ((Integer) rightEdgeIds.get(p1) == place) {
                                    changeNow3 = 1;
                                    break;
                                }
                            }
                        }
                        for (Integer p1 = 0; p1 < topEdgeIds.size(); p1++) {
                            if (String.valueOf(topEdgeIds.get(p1)).equals(String.valueOf(place))) {
                                changeNow = 1;
                                break;
                            } else {
                                if ((Integer) topEdgeIds.get(p1) == place) {
                                    changeNow = 1;
                                    break;
                                }
                            }
                        }
                        errStep = "13";
                        for (Integer p1 = 0; p1 < bottomEdgeIds.size(); p1++) {
                            if (String.valueOf(bottomEdgeIds.get(p1)).equals(String.valueOf(place))) {
                                changeNow1 = 1;
                                break;
                            } else {
                                if ((Integer) bottomEdgeIds.get(p1) == place) {
                                    changeNow1 = 1;
                                    break;
                                }
                            }
                        }
                        errStep = "14";
                        // A cell can take the letter when it is free ("0") or already holds the
                        // same letter, so words may cross on a shared letter. Any other letter
                        // ends this attempt.
                        Integer le = 0;
                        String searchedWord = wordLetters.get(w).toString();
                        String wordToHighlightStrin = boardLetters.get(place - 1).toString();
                        if (wordToHighlightStrin.equals("0")) {
                            le = 1;
                        }
                        if (wordToHighlightStrin.equals(searchedWord)) {
                            le = 1;
                        }
                        errStep = "15";
                        if (1 != le) {
                            break;
                        }
                        // For straight directions, reaching the border the word runs toward is
                        // allowed only on the last letter, which keeps words from wrapping into
                        // the next row. For direction 2 on a 10-cell board: start 7 with 4 letters
                        // gives 7, 8, 9, 10, placed with 10 last. Start 8 reaches 10 as the third
                        // letter and stops.
                        if (vectorId == 1) {
                            if (changeNow1 == 0) {
                                place_list.add(place);
                            } else if (changeNow1 == 1 && (wordLetters.size() - 1 == w)) {
                                place_list.add(place);
                            } else break;
                        }
                        errStep = "16";
                        if (vectorId == 2) {
                            if (changeNow3 == 0) {
                                place_list.add(place);
                            } else if (changeNow3 == 1 && (wordLetters.size() - 1 == w)) {
                                place_list.add(place);
                            } else break;
                        }
                        errStep = "17";
                        if (vectorId == 3) {
                            // On a diagonal, a letter on either target border passes only when it
                            // is the last letter and lies on both borders. On a 10-cell board,
                            // direction 3 from 12 with 4 letters gives 12, 23, 34, 45, which
                            // touches neither border and is placed.
                            if (changeNow3 == 0 && changeNow1 == 0) {
                                place_list.add(place);
                            } else {
                                le = 0;
                                if (changeNow3 != 1 || (wordLetters.size() - 1 != w)) {
                                    ++le;
                                }
                                if (changeNow1 != 1 || (wordLetters.size() - 1 != w)) {
                                    ++le;
                                }
                                if (le != 0) {
                                    break;
                                }
                                place_list.add(place);
                            }
                        }
                        errStep = "18";
                        if (vectorId == 4) {
                            if (changeNow2 == 0 && changeNow1 == 0) {
                                place_list.add(place);
                            } else {
                                le = 0;
                                if (changeNow2 != 1 || (wordLetters.size() - 1 != w)) {
                                    ++le;
                                }
                                if (changeNow1 != 1 || (wordLetters.size() - 1 != w)) {
                                    ++le;
                                }
                                if (le != 0) {
                                    break;
                                }
                                place_list.add(place);
                            }
                        }
                        errStep = "19";
                        if (vectorId == 5) {
                            if (changeNow == 0) {
                                place_list.add(place);
                            } else if (changeNow == 1 && (wordLetters.size() - 1 == w)) {
                                place_list.add(place);
                            } else break;
                        }
                        errStep = "20";
                        if (vectorId == 6) {
                            if (changeNow2 == 0) {
                                place_list.add(place);
                            } else if (changeNow2 == 1 && (wordLetters.size() - 1 == w)) {
                                place_list.add(place);
                            } else break;
                        }
                        errStep = "21";
                        if (vectorId == 7) {
                            if (changeNow2 == 0 && changeNow == 0) {
                                place_list.add(place);
                            } else {
                                le = 0;
                                if (changeNow2 != 1 || (wordLetters.size() - 1 != w)) {
                                    ++le;
                                }
                                if (changeNow != 1 || (wordLetters.size() - 1 != w)) {
                                    ++le;
                                }
                                if (le != 0) {
                                    break;
                                }
                                place_list.add(place);
                            }
                        }
                        errStep = "22";
                        if (vectorId == 8) {
                            if (changeNow3 == 0 && changeNow == 0) {
                                place_list.add(place);
                            } else {
                                le = 0;
                                if (changeNow3 != 1 || (wordLetters.size() - 1 != w)) {
                                    ++le;
                                }
                                if (changeNow != 1 || (wordLetters.size() - 1 != w)) {
                                    ++le;
                                }
                                if (le != 0) {
                                    break;
                                }
                                place_list.add(place);
                            }
                        }
                        errStep = "24";
                    }
                    errStep = "25";
                    // The attempt succeeds only when every letter found a cell. The letters are
                    // then written into boardLetters, so later words must respect them.
                    if (place_list.size() == wordLetters.size()) {
                        for (int w = 0; w < place_list.size(); w++) {
                            errStep = "26";
                            boardLetters.set((Integer) place_list.get(w) - 1, wordLetters.get(w).toString());
                        }
                        next = true;
                        errStep = "27";
                        // Stores "key%firstCell" so firstCells can be realigned once the unplaced
                        // words are gone.
                        nList.add(i + 1 + "%" + place_list.get(0));
                        errStep = "28";
                        // Added in placement order. The pass below rewrites it into cacheMap
                        // order.
                        firstCells.add((Integer) place_list.get(0));
                        break;
                    } else {
                        errStep = "29";
                    }
                }
                errStep = "30";
                // A word that used all 2000 attempts is marked for removal.
                if (!next) {
                    errStep = "31";
                    nListNum.add(i + 1);
                }
                errStep = "32";
            }
            errStep = "33";
            for (int l = 0; l < nListNum.size(); l++) {
                errStep = "34";
                // One flag leaves solvedFlags per dropped word. All flags are still 0 here, so
                // removing the first one keeps solvedFlags the same size as cacheMap without
                // mixing entries.
                RatingActivity.cacheMap.remove(nListNum.get(l));
                errStep = "35";
                solvedFlags.remove(0);
            }
            errStep = "36";
            aid = -1;
            Integer first1 = 0;
            // firstCells was appended in placement order. This pass rewrites it in cacheMap's
            // iteration order, the order that solvedFlags, the tv ids and revealHint rely on.
            // Remaining keys may have gaps, e.g. 1, 2, 4 after word 3 failed.
            Iterator iterator = RatingActivity.cacheMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                errStep = "37";
                aid++;
                Integer key = (Integer) entry.getKey();
                errStep = "38";
                for (int j = 0; j < nList.size(); j++) {
                    String[] words = nList.get(j).toString().split("%");
                    errStep = "39";
                    if (Integer.parseInt(words[0]) == key) {
                        first1 = Integer.parseInt(words[1]);
                        break;
                    }
                    errStep = "39";
                }
                errStep = "40";
                // firstCells already holds one entry per placed word, the same count cacheMap has
                // after removal, so set(aid) stays within range.
                firstCells.set(aid, first1);
            }
        } catch (Exception ex) {
            store.setSetting("log", "raswo" + "." + errStep + "." + ex.toString());
        }
    }

    final String mformatdate = "mmm";
    String version = "316";

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * One day in milliseconds, 86,400,000. Twenty days is 1,728,000,000, which still fits in an
     * int.
     */
    public static Integer dayMillis = 1000 * 60 * 60 * 24;

    /**
     * The order of steps matters. The locale is applied before setContentView so resources load in
     * the chosen language. The word database must exist before the store is opened. loadSettings
     * must run before the day/night styling because it sets dayNight.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "default" means the device's language is used. Otherwise the saved "lang" code is used.
        RatingActivity.langCode = prefs.getString("lang", "default");
        if (RatingActivity.langCode.equals("default")) {
            RatingActivity.langCode = getResources().getConfiguration().locale.getLanguage();
        }
        locale = new Locale(RatingActivity.langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
        langPrefix = "";
        setContentView(R.layout.activity_first);
        fontUltra = Typeface.createFromAsset(getAssets(), "ultra.ttf");
        // The bundled asset "words" is first copied to files/words and then on to
        // databases/set.db, where WordStore opens it.
        String filesDatabase = getApplicationInfo().dataDir + "/files/" + "words";
        String filesDatabase2 = getApplicationInfo().dataDir + "/databases/" + "set.db";
        File appDir = new File(getApplicationInfo().dataDir + "/databases");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        boolean isDBexist = (new File(filesDatabase2)).exists();
        // With no database yet, it is copied in and the preference screen's entries are seeded
        // with their defaults. store is still null at this point.
        if (!(isDBexist)) {
            copyAsset("words", filesDatabase);
            if (RatingActivity.isCopied) {
                File FileFrom = new File(filesDatabase);
                File FileTo = new File(filesDatabase2);
                this.copyFile(FileFrom, FileTo);
            }
            String[] languageNames = getResources().getStringArray(R.array.game_lang_arr);
            prefs.edit().putString("word_lang", languageNames[0]).commit();
            String[] sett_vector_arr = getResources().getStringArray(R.array.sett_vector_arr);
            prefs.edit().putString("s_vector", sett_vector_arr[2]).commit();
            String[] sett_desk_size_arr = getResources().getStringArray(R.array.sett_desk_size_arr);
            prefs.edit().putString("desk_size", sett_desk_size_arr[1]).commit();
            prefs.edit().putBoolean("fwmod", false).commit();
            prefs.edit().putBoolean("fwhide", true).commit();
            prefs.edit().putBoolean("timeryn", true).commit();
            prefs.edit().putBoolean("wcount", true).commit();
        } else {
            // An existing database is opened briefly to count its English words. When there are
            // none, it is deleted and copied again from the asset.
            store = new WordStore(this);
            store.open();
            // an outdated database without English words is replaced by the bundled one
            if (store.getWordCount("en") == 0) {
                store.close();
                store = null;
                File FileTo = new File(filesDatabase2);
                if (FileTo.exists()) {
                    FileTo.delete();
                }
                copyAsset("words", filesDatabase);
                if (RatingActivity.isCopied) {
                    File FileFrom = new File(filesDatabase);
                    File FileTo2 = new File(filesDatabase2);
                    this.copyFile(FileFrom, FileTo2);
                }
            } else {
                store.close();
            }
        }
        // The store opened here stays open for the activity's life. Every later getSetting and
        // setSetting goes through it.
        store = new WordStore(this);
        store.open();
        store.createWordsEnTable();
        cellSize = 130;
        RatingActivity.appVersionName = getAppVersionName(this);
        RatingActivity.versionCode = getVersionCode(this);
        // Each activity instance starts with an empty word map, which renderBoard or
        // restoreGameState then fills.
        RatingActivity.cacheMap = new HashMap();
        hl1 = ((ImageView) findViewById(R.id.hl1));
        hl2 = ((ImageView) findViewById(R.id.hl2));
        hl3 = ((ImageView) findViewById(R.id.hl3));
        hl4 = ((ImageView) findViewById(R.id.hl4));
        hl5 = ((ImageView) findViewById(R.id.hl5));
        hl6 = ((ImageView) findViewById(R.id.hl6));
        hl7 = ((ImageView) findViewById(R.id.hl7));
        hl8 = ((ImageView) findViewById(R.id.hl8));
        hl9 = ((ImageView) findViewById(R.id.hl9));
        hl10 = ((ImageView) findViewById(R.id.hl10));
        specialHint = ((ImageView) findViewById(R.id.hl_spec));
        zamesView = ((ImageView) findViewById(R.id.zames));
        timerText = ((TextView) findViewById(R.id.timer_tablo));
        pointsText = ((TextView) findViewById(R.id.point_tablo));
        infoText = ((TextView) findViewById(R.id.fon_infa));
        stopText = ((TextView) findViewById(R.id.stop_tv));
        timerText.setTypeface(fontUltra);
        pointsText.setTypeface(fontUltra);
        sdk = Build.VERSION.SDK_INT;
        ll1 = (LinearLayout) findViewById(R.id.wlist_ll1);
        ll2 = (LinearLayout) findViewById(R.id.wlist_ll2);
        scrollLayout = (LinearLayout) findViewById(R.id.scroll_ll);
        scrollLayoutVert = (LinearLayout) findViewById(R.id.scroll_ll_vert);
        ll1k = (LinearLayout) findViewById(R.id.wlist_ll1_vert);
        ll2k = (LinearLayout) findViewById(R.id.wlist_ll2_vert);
        addWordsLayout = (LinearLayout) findViewById(R.id.add_words_ll);
        wordInput = (WordInput) findViewById(R.id.word_input);
        gameLayout = (LinearLayout) findViewById(R.id.game_ll);
        bottomButtons = (RelativeLayout) findViewById(R.id.bottom_buttons);
        verticalScroll = (ScrollView) findViewById(R.id.scroll_vert);
        horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        menuButton = (ImageButton) findViewById(R.id.butmenu);
        menuButtonNight = (ImageButton) findViewById(R.id.butmenun);
        fullLayout = (RelativeLayout) findViewById(R.id.full_rl);
        adLayout = (LinearLayout) findViewById(R.id.ad_ll);
        topButtons = (LinearLayout) findViewById(R.id.top_buttons);
        View mainLayout = findViewById(android.R.id.content).getRootView();
        dropImage = (ImageView) findViewById(R.id.ImgDrop);
        RatingActivity.hintsPerBoard = 3;
        stopText.setOnClickListener(new StopTextClickListener(this));
        adsState = 0;
        layoutDone = 0;
        // Messages 888 (posted here after 4 s), 7 (from onResume) and 88 (from loadSettings) are
        // handled by this handler.
        uiHandler = new FirstMessageHandler(this);
        firstStartFlag = 1;
        isFirstLaunch = 0;
        loadSettings();
        if (RatingActivity.dayNight == 1) {
            menuButton.setVisibility(View.VISIBLE);
            menuButtonNight.setVisibility(View.GONE);
            timerText.setTextColor(ContextCompat.getColor(this, R.color.Black));
            pointsText.setTextColor(ContextCompat.getColor(this, R.color.Black));
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                fullLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg1));
            } else {
                int backgroundResource = getResources().getIdentifier("@drawable/bg1", null, getPackageName());
                fullLayout.setBackgroundResource(backgroundResource);
            }
        } else {
            menuButton.setVisibility(View.GONE);
            menuButtonNight.setVisibility(View.VISIBLE);
            timerText.setTextColor(ContextCompat.getColor(this, R.color.White1));
            pointsText.setTextColor(ContextCompat.getColor(this, R.color.White1));
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                fullLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg2));
            } else {
                int backgroundResource = getResources().getIdentifier("@drawable/bg2", null, getPackageName());
                fullLayout.setBackgroundResource(backgroundResource);
            }
        }
        // isFirstLaunch was set to 0 above, so message 888 is posted only when loadSettings did
        // not mark a first launch.
        if (isFirstLaunch == 0) {
            uiHandler.sendEmptyMessageDelayed(888, 4000L);
        }
        mainLayout.setOnTouchListener(new RootTouchListener(this));
        String forTag = "0";
        try {
            // The consent state must be known before the ad request is built. checkEeaRegion sets
            // askConsent and nonPersonalAds.
            checkEeaRegion();
            Bundle pars = new Bundle();
            // The "npa" = "1" extras bundle is the Google Mobile Ads flag that requests
            // non-personalized ads.
            pars.putString("npa", "1");
            forTag = "1";
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = null;
            forTag = "4";
            // non-personalized ads unless consent was given
            if (RatingActivity.askConsent == 1) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, pars).build();
            } else {
                if (RatingActivity.nonPersonalAds == 0) {
                    adRequest = new AdRequest.Builder().build();
                }
                if (RatingActivity.nonPersonalAds == 1) {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, pars).build();
                }
            }
            forTag = "5";
            // With askConsent 0 and nonPersonalAds 0, a plain request without the extras bundle is
            // loaded.
            adView.loadAd(adRequest);
            forTag = "6";
            adView.setAdListener(new BannerAdListener(this));
        } catch (Exception ex) {
            store.setSetting("log", "oncre_ads" + "." + forTag + "." + ex.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // settingsChanged 1 makes onResume reread word_lang and draw a new board. openSettings sets
            // it to 0 before leaving.
            if (RatingActivity.settingsChanged == 1) {
                RatingActivity.settingsChanged = 0;
                langPrefix = "";
                RatingActivity.wordLang = 1;
                String wordLang = store.getSetting("word_lang");
                if ((!wordLang.equals("")) && (!wordLang.equals("0"))) {
                    RatingActivity.wordLang = Integer.valueOf(wordLang);
                }
                if (RatingActivity.wordLang == 1) {
                    langPrefix = "";
                }
                if (RatingActivity.wordLang == 2) {
                    langPrefix = "en";
                }
                renderBoard(0);
            }
            // Message 7 is posted once, 1 s after the first resume.
            if (firstStartFlag == 1) {
                firstStartFlag = 0;
                uiHandler.sendEmptyMessageDelayed(7, 1000L);
            }
            // While askConsent is 1, every resume posts ConsentCheckRunnable after 4 s.
            if (RatingActivity.askConsent == 1) {
                new Handler().postDelayed(new ConsentCheckRunnable(this), 4000L);
            }
            // The ad view follows the activity's lifecycle: resumed here, paused in onPause and
            // destroyed in onDestroy.
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception ex) {
            store.setSetting("log", "onPause" + ".0." + ex.toString());
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        boolean handled = false;
        if (i == KeyEvent.KEYCODE_MENU) {
            if (!isFinishing()) {
                dlg_menu = new MenuDialog();
                dlg_menu.show(getFragmentManager(), "dlg_menu");
            }
        } else if (i == KeyEvent.KEYCODE_BACK) {
            saveGameState();
            this.finish();
        } else {
            handled = super.onKeyDown(i, keyEvent);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The timer is stopped so that no GameTimerTask runs against a destroyed activity.
            stopTimer();
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPrepareDialog(int i, Dialog dialog) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (RatingActivity.qualityLevel == 0) {
                    isTouching = true;
                    touchStartX = (int) event.getX();
                    touchStartY = (int) event.getY();
                    touchView = v;
                    touchLayoutParams = v.getLayoutParams();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (RatingActivity.qualityLevel == 0) {
                    touchView = null;
                    isTouching = false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Shows the score for the timer's current seconds. It can be negative once time and hints
     * outweigh found words.
     */
    public void updatePoints() {
        try {
            pointsText.setText(String.valueOf(computeScore(RatingActivity.timerSeconds)));
        } catch (Exception ex) {
            store.setSetting("log", "updp" + "." + ex.toString());
        }
    }

    /**
     * Reads game settings from WordStore into RatingActivity, writing defaults on the first run,
     * when "word_lang" is empty. It then decides whether the review prompt is due.
     */
    public void loadSettings() {
        String errStep = "0";
        try {
            String wl = store.getSetting("word_lang");
            errStep = "1";
            if (wl.equals("")) {
                errStep = "2";
                isFirstLaunch = 1;
                store.setSetting("word_lang", "1");
                store.setSetting("vector", "3");
                store.setSetting("desk_size", "2");
                store.setSetting("timeryn", "1");
                store.setSetting("fwmod", "2");
                store.setSetting("fwhide", "1");
                store.setSetting("day_night", "1");
                store.setSetting("wcmax", "1");
                store.setSetting("gp", "0");
                String[] languageNames = getResources().getStringArray(R.array.game_lang_arr);
                prefs.edit().putString("word_lang", languageNames[0]).commit();
                errStep = "3";
                String[] sett_vector_arr = getResources().getStringArray(R.array.sett_vector_arr);
                prefs.edit().putString("s_vector", sett_vector_arr[2]).commit();
                String[] sett_desk_size_arr = getResources().getStringArray(R.array.sett_desk_size_arr);
                prefs.edit().putString("desk_size", sett_desk_size_arr[1]).commit();
                errStep = "4";
                prefs.edit().putBoolean("fwmod", false).commit();
                prefs.edit().putBoolean("fwhide", true).commit();
                prefs.edit().putBoolean("timeryn", true).commit();
                prefs.edit().putBoolean("wcount", true).commit();
            }
            langPrefix = "";
            RatingActivity.wordLang = 1;
            String wordLang = store.getSetting("word_lang");
            if ((!wordLang.equals("")) && (!wordLang.equals("0"))) {
                RatingActivity.wordLang = Integer.valueOf(wordLang);
            }
            if (RatingActivity.wordLang == 1) {
                langPrefix = "";
            }
            if (RatingActivity.wordLang == 2) {
                langPrefix = "en";
            }
            errStep = "5";
            RatingActivity.dayNight = 1;
            String nightTime = store.getSetting("day_night");
            // The flags are stored as "1" or "2". Any other value keeps the default set just
            // before.
            if ((nightTime.equals("1"))) {
                RatingActivity.dayNight = 1;
            }
            if ((nightTime.equals("2"))) {
                RatingActivity.dayNight = 2;
            }
            errStep = "6";
            RatingActivity.vectorMode = 3;
            String vector = store.getSetting("vector");
            if ((!vector.equals("")) && (!vector.equals("0"))) {
                RatingActivity.vectorMode = Integer.valueOf(vector);
            }
            errStep = "7";
            RatingActivity.deskSize = 2;
            String deskSize = store.getSetting("desk_size");
            if ((!deskSize.equals("")) && (!deskSize.equals("0"))) {
                RatingActivity.deskSize = Integer.valueOf(deskSize);
            }
            errStep = "8";
            RatingActivity.isListInRows = false;
            String fwmod = store.getSetting("fwmod");
            if ((fwmod.equals("1"))) {
                RatingActivity.isListInRows = true;
            }
            if ((fwmod.equals("2"))) {
                RatingActivity.isListInRows = false;
            }
            errStep = "9";
            RatingActivity.isHideSolved = true;
            String fwhide = store.getSetting("fwhide");
            if ((fwhide.equals("1"))) {
                RatingActivity.isHideSolved = true;
            }
            if ((fwhide.equals("2"))) {
                RatingActivity.isHideSolved = false;
            }
            errStep = "10";
            RatingActivity.isTimerOn = true;
            String timeryn = store.getSetting("timeryn");
            if ((timeryn.equals("1"))) {
                RatingActivity.isTimerOn = true;
            }
            if ((timeryn.equals("2"))) {
                RatingActivity.isTimerOn = false;
            }
            errStep = "11";
            RatingActivity.isMoreWords = true;
            String wcmax = store.getSetting("wcmax");
            if ((wcmax.equals("1"))) {
                RatingActivity.isMoreWords = true;
            }
            if ((wcmax.equals("2"))) {
                RatingActivity.isMoreWords = false;
            }
            // settings other than the defaults are reset to the defaults
            Integer offDefaults = ((RatingActivity.vectorMode == 3) && RatingActivity.isMoreWords && RatingActivity.isTimerOn) ? 0 : 1;
            // For example, a stored vector of "1" gives offDefaults 1. Board size is reset
            // together with the other three, though it plays no part in the check.
            if (offDefaults == 1) {
                isFirstLaunch = 1;
                store.setSetting("vector", "3");
                store.setSetting("wcmax", "1");
                store.setSetting("timeryn", "1");
                store.setSetting("desk_size", "2");
                String[] sett_vector_arr = getResources().getStringArray(R.array.sett_vector_arr);
                prefs.edit().putString("s_vector", sett_vector_arr[2]).commit();
                String[] sett_desk_size_arr = getResources().getStringArray(R.array.sett_desk_size_arr);
                prefs.edit().putString("desk_size", sett_desk_size_arr[1]).commit();
                prefs.edit().putBoolean("timeryn", true).commit();
                prefs.edit().putBoolean("wcount", true).commit();
                RatingActivity.deskSize = 2;
                RatingActivity.isTimerOn = true;
                RatingActivity.isMoreWords = true;
                RatingActivity.vectorMode = 3;
            }
        } catch (Exception ex) {
            store.setSetting("log", "sset" + "." + errStep + "." + ex.toString());
            // When reading settings fails, the review check below is skipped.
            return;
        }
        try {
            String reviewState = store.getSetting("sstart_stat");
            // The prompt is due when "sstart_stat" is empty or "2". Values "1" and "3" stop it.
            Integer askReview = (reviewState.equals("")) ? 1 : 0;
            askReview = (reviewState.equals("2")) ? 1 : askReview;
            askReview = (reviewState.equals("3")) ? 0 : askReview;
            boolean showDialogStart = (askReview == 1);
            if (showDialogStart) {
                String firstStart = store.getSetting("sstart");
                if (firstStart.equals("")) {
                    store.setSetting("sstart", "" + RatingActivity.startOfTodayMillis());
                } else {
                    long firstStartMillis = (firstStart.equals("")) ? 0 : Long.valueOf(firstStart);
                    long difference = RatingActivity.startOfTodayMillis() - firstStartMillis;
                    // The prompt is posted as message 88, 5 s later, once more than 20 days have
                    // passed since "sstart". For example, 21 days is 1,814,400,000 ms, which
                    // exceeds 1,728,000,000.
                    if ((difference) > dayMillis * 20) {
                        uiHandler.sendEmptyMessageDelayed(88, 5000L);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Resets the shown time to "0:00" and cancels the timer. Nothing happens when no timer runs.
     */
    public void stopTimer() {
        if (timer != null) {
            timerText.setText("0:00");
            timer.cancel();
            timer = null;
        }
    }
}

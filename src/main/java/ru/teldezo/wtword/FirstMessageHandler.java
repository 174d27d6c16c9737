/*
 * Dispatches UI messages for the First activity by msg.what, reading and writing First's fields
 * and RatingActivity's statics directly. Message 7 sizes the square board and the area below it,
 * retrying every second until the board has a width, then schedules message 8. Message 8 picks the
 * vertical or horizontal scroll and then either shows the first-launch language dialog or restores
 * the saved game. Message 70 redoes the list height once the ad area has a height. The remaining
 * codes show a toast, update download progress, open the review dialog, start a PageLoadTask, or
 * place and toggle the hint star.
 */
package ru.teldezo.wtword;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

class FirstMessageHandler extends Handler {
    final First activity;
    FirstMessageHandler(First rawActivity) {
        activity = rawActivity;
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 12) {
            // Message 12 shows whatever text is currently held in RatingActivity.outputText.
            Toast.makeText(activity, RatingActivity.outputText, Toast.LENGTH_LONG).show();
        }
        // The step is pageLength / 100 in whole numbers, e.g. 250 gives 2, so bytesRead 80 shows 40%.
        // Below 100 the step would be 0, so it is forced to 1. The result is capped at 100.
        if (msg.what == 11) {
            Integer bytesPerPercent = RatingActivity.pageLength / 100;
            if (bytesPerPercent == 0) { bytesPerPercent = 1; }
            activity.progressPercent = Math.round(RatingActivity.bytesRead / bytesPerPercent);
            if (activity.progressPercent > 100) { activity.progressPercent = 100; }
            // The label is the page address followed by the percentage, e.g. "<address> 40%".
            activity.infoText.setText(RatingActivity.pageAddress + " " + activity.progressPercent + "%");
        }
        if (msg.what == 88) {
          // Message 88 opens the review dialog only while the activity is not finishing.
          if (!activity.isFinishing()) { activity.showReviewDialog(); } }
        if (msg.what == 888) {
          // Message 888 acts only on non-blank input. Whatever state the previous helperTask is
          // in, a new PageLoadTask is created, stored in helperTask and executed.
          if (! activity.wordInput.getInputText().trim().equals( "" ))  {
            if (activity.helperTask == null) {
                activity.helperTask = new PageLoadTask(activity);
                activity.helperTask.execute(new Void[0]);
            } else {
                if (activity.helperTask.getStatus().toString().equals("RUNNING")) {
                    activity.helperTask = new PageLoadTask(activity);
                    activity.helperTask.execute(new Void[0]);
                } else {
                    activity.helperTask = new PageLoadTask(activity);
                    activity.helperTask.execute(new Void[0]);
                }
            }
          }
        }
        // The cell lists are 0-based while hintCell is 1-based. With voteCount 0 the star is
        // placed over the selected cell; above 0, each message toggles its visibility.
        if (msg.what == 1) {
          if (RatingActivity.voteCount == 0) {
            activity.starLeft = First.cellLefts.get(activity.hintCell - 1);
            activity.starTop = activity.dropImage.getTop() + First.cellTops.get(activity.hintCell - 1);

            // The star is a cellSize square placed by its left and top margins. Adding
            // dropImage.getTop turns a board-relative cell top into a layout position, e.g.
            // hintCell 1 uses entry 0 of both lists.
            activity.hintLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(activity.cellSize.intValue(), activity.cellSize.intValue()));
            activity.hintLayoutParams.setMargins(activity.starLeft, activity.starTop, 0, 0);
            activity.starResId = activity.getResources().getIdentifier("@drawable/star", null, activity.getPackageName());
            activity.specialHint.setImageResource(activity.starResId);
            activity.specialHint.setLayoutParams(activity.hintLayoutParams);
            activity.specialHint.setVisibility(View.VISIBLE);
            activity.specialHint.bringToFront();
            activity.specialHint.requestLayout();
          }
          if (RatingActivity.voteCount > 0) {
            if (activity.specialHint.getVisibility() == View.VISIBLE) {
              activity.specialHint.setVisibility(View.GONE);
              activity.specialHint.requestLayout();
            } else {
              activity.specialHint.setVisibility(View.VISIBLE);
              activity.specialHint.bringToFront();
              activity.specialHint.requestLayout();
            }
          }
        }
        if (msg.what == 7) {
            // Each run counts one attempt in waitCount. With no width yet, another message 7
            // follows after 1000 ms until waitCount reaches 8, e.g. eight runs if it started at 0.
            activity.waitCount = activity.waitCount + 1;
            ViewGroup.LayoutParams lp = activity.dropImage.getLayoutParams();
            // The height is set to the current width to keep the board square. zamesView reuses
            // the same params object and so gets the same size.
            lp.height = activity.dropImage.getWidth();
            activity.dropImage.setLayoutParams(lp);
            activity.dropImage.requestLayout();
            activity.zamesView.setLayoutParams(lp);
            activity.zamesView.requestLayout();

            // The bottom area takes what is left under the board: full height minus board width,
            // ad height and top buttons, e.g. 1800 - 1080 - 150 - 120 = 450. Its top margin places
            // it just below the board.
            RelativeLayout.LayoutParams lowerParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams( activity.dropImage.getWidth(), (activity.fullLayout.getHeight()) - (activity.dropImage.getWidth()) - activity.adLayout.getHeight() - activity.topButtons.getHeight() ));
            lowerParams.setMargins( 0, (activity.dropImage.getTop()) + (activity.dropImage.getWidth()), 0, 0 );
            activity.bottomButtons.setLayoutParams(lowerParams);
            activity.bottomButtons.requestLayout();
            // The scroll container and the vertical list get the same leftover height.
            lp = activity.scrollLayout.getLayoutParams();
            lp.height = (activity.fullLayout.getHeight()) - (activity.dropImage.getWidth()) - activity.adLayout.getHeight() - activity.topButtons.getHeight();
            activity.scrollLayout.setLayoutParams(lp);
            activity.scrollLayout.requestLayout();
            lp = activity.verticalScroll.getLayoutParams();
            lp.height = (activity.fullLayout.getHeight()) - (activity.dropImage.getWidth()) - activity.adLayout.getHeight() - activity.topButtons.getHeight();
            activity.verticalScroll.setLayoutParams(lp);
            activity.verticalScroll.requestLayout();

            Rect frame= new Rect();
            Window window= activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            activity.statusBarTop = frame.top;

            // A positive width shows the layout has been measured, and only then is layoutDone set
            // and message 8 sent 500 ms later. With width 0 the sizes above are still applied, and
            // they are redone on the next try.
            if (activity.dropImage.getWidth() > 0) {
              activity.layoutDone = 1;
              activity.uiHandler.sendEmptyMessageDelayed(8, 500l);
            } else {
              if ((activity.layoutDone == 0) && (activity.waitCount < 8)) { activity.uiHandler.sendEmptyMessageDelayed(7, 1000l); }
            }
        }
        // isListInRows chooses between the horizontal and the vertical scroll. On first launch the
        // non-cancelable language dialog replaces restoring the saved game.
        if (msg.what == 8) {
          if (RatingActivity.isListInRows) {
            activity.verticalScroll.setVisibility(View.GONE);
            activity.horizontalScroll.setVisibility(View.VISIBLE);
          } else {
            activity.verticalScroll.setVisibility(View.VISIBLE);
            activity.horizontalScroll.setVisibility(View.GONE);
          }
          if (First.isFirstLaunch == 1) { // только при самом первом запуске!
              activity.dialogExtra = new LanguageDialog();
              activity.dialogExtra.setCancelable(false);
              activity.dialogExtra.show(activity.getFragmentManager(), "dlg_dlang");
          } else {
              activity.restoreGameState();
          }
        }

        if (msg.what == 70) {
          // adsState moves from 0 to 1 the first time the ad area has a height, so this resize
          // happens only once. It uses the same leftover formula as message 7, now with the ad
          // height included.
          if (activity.adsState == 0) {
            if (activity.adLayout.getHeight() > 0) {
              activity.adsState = 1;
              ViewGroup.LayoutParams lp = activity.scrollLayout.getLayoutParams();
              lp.height = (activity.fullLayout.getHeight()) - (activity.dropImage.getWidth()
                      ) - activity.adLayout.getHeight() - activity.topButtons.getHeight();
              activity.scrollLayout.setLayoutParams(lp);
              activity.scrollLayout.requestLayout();
              lp = activity.verticalScroll.getLayoutParams();
              lp.height = (activity.fullLayout.getHeight()) - (activity.dropImage.getWidth()
                      ) - activity.adLayout.getHeight() - activity.topButtons.getHeight();
              activity.verticalScroll.setLayoutParams(lp);
              activity.verticalScroll.requestLayout();
            }
          }
        }
    }
}

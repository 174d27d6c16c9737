/*
 * Starts a fresh CheckRatingTask for the win dialog on every click. Whatever the previous task's
 * status, a new one is created, stored in winDlg.ratingTask and executed, so each tap sends its
 * own request.
 */
package ru.teldezo.wtword;

import android.view.View;

class RatingClickListener implements View.OnClickListener {
    final WinDialog winDlg;
    RatingClickListener(WinDialog rawWinDlg) {
        winDlg = rawWinDlg;
    }
    @Override
    public void onClick(View v) {
        if (winDlg.ratingTask == null) {
          winDlg.ratingTask = new CheckRatingTask(winDlg);
          winDlg.ratingTask.execute(new Void[0]); }
        else {
          if (winDlg.ratingTask.getStatus().toString().equals("RUNNING")) {
            winDlg.ratingTask = new CheckRatingTask(winDlg);
            winDlg.ratingTask.execute(new Void[0]); }
          else {
            winDlg.ratingTask = new CheckRatingTask(winDlg);
            winDlg.ratingTask.execute(new Void[0]); } }
    }
}

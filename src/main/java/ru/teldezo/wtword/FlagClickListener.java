/*
 * On click, sets the shared static RatingActivity.pageIndex to 1; nothing else changes here.
 */
package ru.teldezo.wtword;

import android.view.View;

class FlagClickListener implements View.OnClickListener {
    final First activity;
    FlagClickListener(First rawActivity) {
        activity = rawActivity;
    }
    @Override
    public void onClick(View v) {
        RatingActivity.pageIndex = 1;
    }
}

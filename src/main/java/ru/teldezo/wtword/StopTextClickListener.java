/*
 * Stop control on First: cancels the running page load, if there is one.
 */
package ru.teldezo.wtword;

import android.view.View;

class StopTextClickListener implements View.OnClickListener {
    final First activity;

    StopTextClickListener(First activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stops the page load that message 888 started, if one is there.
        if (activity.helperTask != null) {
            // true interrupts the load's thread; PageLoadTask also checks isCancelled between
            // chunks and between words.
            activity.helperTask.cancel(true);
        }
    }
}

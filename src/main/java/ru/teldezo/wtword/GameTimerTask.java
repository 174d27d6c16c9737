/*
 * Timer task that keeps the game clock: a background tick adds a second to the shared counter and
 * posts the display update to First's UI thread.
 */
package ru.teldezo.wtword;

import java.util.TimerTask;

/**
 * Runs every second while a board is played: counts the second, then shows the time as m:ss in
 * the timer and refreshes the points on the UI thread.
 */
class GameTimerTask extends TimerTask {
    final First activity;

    GameTimerTask(First activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RatingActivity.timerSeconds++;
        // Copied into a final local so the posted runnable shows this tick's count even if the
        // next tick runs before it; 75 seconds shows as 1:15, 9 as 0:09.
        final int seconds = RatingActivity.timerSeconds;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.timerText.setText(seconds / 60 + ":" + String.format("%02d", seconds % 60));
                activity.updatePoints();
            }
        });
    }
}

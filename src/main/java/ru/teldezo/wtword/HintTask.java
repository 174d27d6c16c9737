/*
 * Background thread that times the hint star on First by posting message 1 to its handler at set
 * intervals, about 3 s in all: one message, 1.5 s, then five more 300 ms apart.
 */
package ru.teldezo.wtword;

/**
 * Shows the star over the cell in First.hintCell for a while, then makes it blink and hide,
 * through message 1 of First's handler.
 */
class HintTask extends Thread {
    final First activity;

    HintTask(First activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // voteCount is set before each group of messages: 0 for the first one, 1 for the
            // blinks.
            RatingActivity.voteCount = 0;
            activity.uiHandler.sendEmptyMessage(1);
            sleep(1500);
            RatingActivity.voteCount = 1;
            // An odd number of toggles, so the star ends hidden.
            for (int i = 0; i < 5; i++) {
                activity.uiHandler.sendEmptyMessage(1);
                sleep(300);
            }
        } catch (InterruptedException e) {
        }
    }
}

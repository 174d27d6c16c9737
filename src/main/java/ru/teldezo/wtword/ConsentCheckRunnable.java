/*
 * Runnable that checks the stored consent on First again and, if it is still missing, opens the
 * first consent question over First.
 */
package ru.teldezo.wtword;

/**
 * Posted by First.onResume while the consent answers were missing at start: reads the stored
 * answers again (First.checkEeaRegion) and asks the first question only while they are still
 * missing and the consent dialog is not already showing.
 */
class ConsentCheckRunnable implements Runnable {
    final First activity;

    ConsentCheckRunnable(First activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Runs first, so askConsent reflects the answers stored by now rather than those read
            // at start.
            activity.checkEeaRegion();
            if (RatingActivity.askConsent == 1 && !activity.isFinishing() && activity.getFragmentManager().findFragmentByTag("dlg_gdpr") == null) {
                // Stage 1 starts the question chain from its beginning; gdprHost is 0 here, where
                // prefs sets 1 for the dialogs it opens.
                RatingActivity.gdprStage = 1;
                RatingActivity.gdprHost = 0;
                activity.dlg_gdpr = new GdprDialog();
                // Not cancelable, so back or an outside touch cannot close it without an answer.
                activity.dlg_gdpr.setCancelable(false);
                activity.dlg_gdpr.show(activity.getFragmentManager(), "dlg_gdpr");
            }
        } catch (Exception ex) {
            // A failure is only recorded in the "log" setting; nothing retries it here.
            activity.store.setSetting("log", "gdpr_run.0." + ex.toString());
        }
    }
}

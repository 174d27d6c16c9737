package ru.teldezo.wtword;

/**
 * Posted by First.onResume while the consent answers are missing: asks the first question unless
 * the consent dialog is already showing.
 */
class ConsentCheckRunnable implements Runnable {
    final First activity;

    ConsentCheckRunnable(First activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (!activity.isFinishing() && activity.getFragmentManager().findFragmentByTag("dlg_gdpr") == null) {
                RatingActivity.bestScore = 1;
                RatingActivity.correctCount = 0;
                activity.dlg_gdpr = new GdprDialog();
                activity.dlg_gdpr.setCancelable(false);
                activity.dlg_gdpr.show(activity.getFragmentManager(), "dlg_gdpr");
            }
        } catch (Exception ex) {
            activity.store.setSetting("log", "gdpr_run.0." + ex.toString());
        }
    }
}

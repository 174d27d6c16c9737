/*
 * Close button listener for RatingDialog: it only dismisses the dialog, so the form is not sent.
 */
package ru.teldezo.wtword;

import android.view.View;

class RatingCloseListener implements View.OnClickListener {
    final RatingDialog dialog;

    RatingCloseListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Send button listener for RatingDialog: copies the form into the dialog's fields and starts a
 * SendRatingTask.
 */
package ru.teldezo.wtword;

import android.view.View;

class SendRatingClickListener implements View.OnClickListener {
    final RatingDialog dialog;

    SendRatingClickListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The form is read here; SendRatingTask picks pageId with pageIndex before it sends.
        dialog.userName = dialog.nameField.getText().toString();
        dialog.url = dialog.urlField.getText().toString();
        dialog.pageIndex = RatingActivity.pageIndex;
        // Every press starts a new task; sendTask keeps only the latest.
        dialog.sendTask = new SendRatingTask(dialog);
        dialog.sendTask.execute(new Void[0]);
    }
}

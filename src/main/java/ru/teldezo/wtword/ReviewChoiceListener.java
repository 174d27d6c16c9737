package ru.teldezo.wtword;

import android.view.View;

class ReviewChoiceListener implements View.OnClickListener {
    final ReviewDialog dialog;
    final Integer answer;

    ReviewChoiceListener(ReviewDialog dialog, Integer answer) {
        this.dialog = dialog;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        // Set before dismiss, which hands the answer to First.
        dialog.choice = answer;
        dialog.dismiss();
    }
}

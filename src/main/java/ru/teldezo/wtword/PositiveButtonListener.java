/*
 * On click, stores 1 in the owning ResultDialog's result field and then dismisses it, while the
 * negative listener stores 2.
 */
package ru.teldezo.wtword;

import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
        final ResultDialog dialog;

        PositiveButtonListener(ResultDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.result = 1;
            dialog.dismiss();

        }
}

/*
 * On click, stores 2 in the owning ResultDialog's result field and dismisses the dialog; the
 * positive listener stores 1 instead.
 */
package ru.teldezo.wtword;

import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
        final ResultDialog dialog;

        NegativeButtonListener(ResultDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.result = 2;
            dialog.dismiss();
        }
}

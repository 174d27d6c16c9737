/*
 * Button listener shared by MenuDialog and ReviewDialog: records its fixed code as the dialog's
 * choice and closes the dialog.
 */
package ru.teldezo.wtword;

import android.view.View;

class MenuChoiceListener implements View.OnClickListener {
    final MenuDialog dialog;
    final Integer code;

    MenuChoiceListener(MenuDialog dialog, Integer code) {
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // Set before dismiss, which hands the choice to First.
        dialog.choice = code;
        dialog.dismiss();
    }
}

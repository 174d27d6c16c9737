/*
 * Closes the win dialog with result 1, which onDismiss passes on to First.handleWinDialog.
 */
package ru.teldezo.wtword;

import android.view.View;

class NewGameClickListener implements View.OnClickListener {
    final WinDialog winDlg;
    NewGameClickListener(WinDialog rawWinDlg) {
        winDlg = rawWinDlg;
    }
    @Override
    public void onClick(View v) {
        winDlg.result = 1;
        winDlg.dismiss();
    }
}

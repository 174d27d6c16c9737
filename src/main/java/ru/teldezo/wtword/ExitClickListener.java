/*
 * Closes the win dialog with result 0; WinDialog.onDismiss then passes that result to
 * First.handleWinDialog.
 */
package ru.teldezo.wtword;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final WinDialog winDlg;
    ExitClickListener(WinDialog rawWinDlg) {
        winDlg = rawWinDlg;
    }
    @Override
    public void onClick(View v) {
        winDlg.result = 0;
        winDlg.dismiss();
    }
}

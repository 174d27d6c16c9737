/*
 * Close handler for HelpDialog. Dismissing runs its onDismiss, which calls onHidden and closes the
 * store.
 */
package ru.teldezo.wtword;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {

		final HelpDialog dialog;

	   HelpCloseListener(HelpDialog dialog) {
	      this.dialog = dialog;
	   }

	   public void onClick(View v)	   {
		   
	      dialog.dismiss();


	   }

}

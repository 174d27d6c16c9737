/*
 * Agree handler: stores choice 1 before dismissing, because onDismiss reads choice to report the
 * answer.
 */
package ru.teldezo.wtword;

import android.view.View;

class GdprYesListener implements View.OnClickListener {

		final GdprDialog dialog;

	   GdprYesListener(GdprDialog dialog) {
	      this.dialog = dialog;
	   }

	   public void onClick(View v)	   {
		   
	      dialog.choice = 1;
	      	      
	      dialog.dismiss();

	   }

}

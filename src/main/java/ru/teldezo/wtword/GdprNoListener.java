/*
 * Decline handler: stores choice 2 before dismissing, because onDismiss reads choice to report the
 * answer.
 */
package ru.teldezo.wtword;

import android.view.View;

class GdprNoListener implements View.OnClickListener {

		final GdprDialog dialog;

	   GdprNoListener(GdprDialog dialog) {
	      this.dialog = dialog;
	   }

	   public void onClick(View v)	   {
		   
	      dialog.choice = 2;
	      	      
	      dialog.dismiss();

	   }

}

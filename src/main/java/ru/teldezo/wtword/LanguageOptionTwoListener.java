/*
 * Second language option: sets choice to 2, then dismisses so onDismiss reports it to the host.
 */
package ru.teldezo.wtword;

import android.view.View;

class LanguageOptionTwoListener implements View.OnClickListener {

		final LanguageDialog dialog;

	   LanguageOptionTwoListener(LanguageDialog dialog) {
	      this.dialog = dialog;
	   }

	   public void onClick(View v)	   {
		   
	      dialog.choice = 2;
	      	      
	      dialog.dismiss();

	   }

}

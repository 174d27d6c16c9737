/*
 * First language option: sets choice to 1, then dismisses so onDismiss reports it to the host.
 */
package ru.teldezo.wtword;

import android.view.View;

class LanguageOptionOneListener implements View.OnClickListener {

		final LanguageDialog dialog;

	   LanguageOptionOneListener(LanguageDialog dialog) {
	      this.dialog = dialog;
	   }

	   public void onClick(View v)	   {
		   
	      dialog.choice = 1;
	      	      
	      dialog.dismiss();

	   }

}

/*
 * Click handler for the policy link that forwards each click to the owning dialog's openPolicy.
 */
package ru.teldezo.wtword;

import android.view.View;

class GdprLinkListener implements View.OnClickListener {

		final GdprDialog dialog;

	   GdprLinkListener(GdprDialog dialog) {
	      this.dialog = dialog;
	   }

	   public void onClick(View v)	   {
		   
		   dialog.openPolicy();
		   
	   }

}

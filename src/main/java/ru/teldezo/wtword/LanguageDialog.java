/*
 * Offers two language options as clickable layouts. Each option listener sets choice to 1 or 2 and
 * dismisses, and reportChoice passes the value to the First host through setWordLanguage. A
 * WordStore is opened when the view is created and closed on dismissal, and here it is used only
 * to log failures.
 */
package ru.teldezo.wtword;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LanguageDialog extends DialogFragment {

	LinearLayout option1Layout;
	LinearLayout option2Layout;
	TextView hint1Text;
	TextView hint2Text;
	ImageView icon1; 
	ImageView icon2;
    /**
     * Defaults to 1, so closing without picking an option reports option 1.
     */
    Integer choice = 1;
    WordStore store;
    
    /**
     * A host that is not First throws ClassCastException, which is logged as dld_cl_mex rather
     * than passed on. A host that is finishing is not told.
     */
    public void reportChoice(){
    	try{
		First act = (First) getActivity();
		if (!act.isFinishing()) act.setWordLanguage(choice);
    	}
    	catch (Exception ex){
    		store.setSetting("log", "dld_cl_mex" + "." + "0" + "." + ex.toString());
    	}
    }
	
	@Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        
        // Cancelling reports here as well as from onDismiss, each time with the current choice.
        reportChoice();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		View v = inflater.inflate(R.layout.dialog_lang, null);
        // Records how far setup got, for the log entry. It is 0 up to opening the store, 1 during
        // the icon and hint lookups, and 4 while wiring the two options.
        String sub = "0";
        try{
	        
	        store = new WordStore (getActivity());
	    	store.open ();
	    
	    	sub = "1";
	        icon1	= (ImageView) v.findViewById(R.id.cl_iv1);   	
	        icon2	= (ImageView) v.findViewById(R.id.cl_iv2);  
	        hint1Text = (TextView) v.findViewById(R.id.cl_tv_hint1);
	        hint2Text = (TextView) v.findViewById(R.id.cl_tv_hint2);
	    	
	    	sub = "3";
	    	
	    	sub = "4";
	        
	        option1Layout = (LinearLayout)  v.findViewById(R.id.but_dcl1);
	        
	        option1Layout.setOnClickListener(new LanguageOptionOneListener(this));
	        
	        option2Layout = (LinearLayout)  v.findViewById(R.id.but_dcl2);
	        
	        option2Layout.setOnClickListener(new LanguageOptionTwoListener(this));
	                
        } catch (Exception e) {
        	store.setSetting("log", "dld_cl_cre" + "." + sub + "." + e.toString());
        	
        }
        
		
		return v;
	}
	
	@Override
	    public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);            
		reportChoice();
		// The choice is reported before the store closes, so a failed report can still be logged.
		store.close();
	}
}

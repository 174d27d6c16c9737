/*
 * Builds a consent dialog with agree and decline buttons and a policy link, and picks its text and
 * the decline hint from RatingActivity state. Each button listener stores 1 or 2 in choice and
 * then dismisses, so onDismiss reports the answer to the host through reportResult and then closes
 * the WordStore opened in onCreateView. Dismissing without a button, such as with back or an
 * outside touch, leaves choice at 0, and nothing is reported. Failures are written to the store
 * under the key log as a tag, a 0 and the exception text.
 */
package ru.teldezo.wtword;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Consent dialog whose text depends on RatingActivity.gdprStage (1, 2, 3 or 10). The button
 * pressed is kept in choice and passed to the host activity when the dialog goes away.
 */
public class GdprDialog extends DialogFragment {

	Button agreeButton;
	Button declineButton;
	TextView questionText;
	TextView linkText;
	TextView noHint;
    /**
     * 0 means no answer yet, 1 agree and 2 decline. Only the two button listeners set a nonzero
     * value.
     */
    Integer choice = 0;
    /**
     * Opened in onCreateView and closed in onDismiss. The catch blocks also write their log
     * entries through it.
     */
    WordStore store;

    /**
     * RatingActivity.gdprHost picks the receiver: 0 casts the host to First, 1 casts it to
     * prefs, any other value reports nothing. A host of another type throws ClassCastException,
     * which is logged.
     */
    public void reportResult(){
    	try{
	    	if (RatingActivity.gdprHost == 0 && choice > 0){
				First act = (First) getActivity();
				if (!act.isFinishing()) 	act.handleGdprDialog(choice);
	    	}
	    	
	    	if (RatingActivity.gdprHost == 1 && choice > 0){
				prefs act = (prefs) getActivity();
				if (!act.isFinishing()) 	act.handleGdprDialog(choice);
			}
    	}
    	catch (Exception ex){
    		store.setSetting("log", "dgdpr_ex" + "." + "0" + "." + ex.toString());
    	}
    }
    
    
	/**
	 * Opens the policy page with an ACTION_VIEW intent and lets the system pick the viewer. If no
	 * activity can handle it, the exception is logged instead of raised.
	 */
	public void openPolicy(){
		try{
			startActivity((new Intent (Intent.ACTION_VIEW, Uri.parse ("https://policies.google.com/technologies/partner-sites"))));			
		}
		catch (Exception ex){
    		store.setSetting("log", "dgdpr_gopol" + "." + "0" + "." + ex.toString());
    	}
	}

	@Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature is requested before DialogFragment sets the returned view as the
		// dialog content. The transparent background leaves only the inflated layout visible.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		View v = inflater.inflate(R.layout.dialog_gdpr, null);
        
        try{
	        // Resetting here means a newly created view starts with no answer recorded.
	        choice = 0;
	        
	        store = new WordStore (getActivity());
	        store.open ();
	        
	        agreeButton = (Button) v.findViewById(R.id.dgdpr_btn_da);
	        agreeButton.setOnClickListener(new GdprYesListener(this));
	        declineButton = (Button) v.findViewById(R.id.dgdpr_btn_net);
	        declineButton.setOnClickListener(new GdprNoListener(this));
	        agreeButton.setText(getResources().getString(R.string.gdpr_yes));
	        declineButton.setText(getResources().getString(R.string.gdpr_no));
	        questionText = (TextView) v.findViewById(R.id.dgdpr_text);
	        linkText = (TextView) v.findViewById(R.id.dgdpr_link);
	        // The link and the hint start hidden, and only stages 3 and 10 show them. Stages 1 and
	        // 2 therefore display just the question text.
	        linkText.setVisibility(View.GONE);
	        linkText.setOnClickListener(new GdprLinkListener(this));
	        noHint = (TextView) v.findViewById(R.id.dgdpr_no16);
	        noHint.setVisibility(View.GONE);
	        
	        // For any stage other than 1, 2, 3 or 10, questionText is never set here.
	        String myText = "";
	        
	        	if (RatingActivity.gdprStage == 1){
	        		myText = getResources().getString(R.string.gdpr_q1) + "\n";
	        		questionText.setText(myText);	        		
	        	}
	        
	        	if (RatingActivity.gdprStage == 2){
	        		myText = getResources().getString(R.string.gdpr_q2) + "\n";	        		
	        		questionText.setText(myText);	        		
	        	}
	     
	        	if (RatingActivity.gdprStage == 3){
	        		// Reads the whole raw resource into one buffer sized by available() and
	        		// decodes it with the platform default charset. If opening or reading throws,
	        		// myText stays empty and still goes through the steps below.
	        		try{ InputStream fis = getResources().openRawResource(R.raw.gdpr_q);
			         	byte[] buffer = new byte[fis.available()];
			         	fis.read (buffer);
			         	fis.close();
			        	myText = new String(buffer);			    	
			    	 
			    	 myText += "\n";
	        		}
	        		catch (Exception ew){}
			    	// Each occurrence of the phrase this app becomes the application name.
			    	// replaceAll takes a regular expression, but this phrase has no special
			    	// characters, so it matches literally.
			    	myText = myText.replaceAll("this app", getResources().getString(R.string.app_name));
			    	    	
	        		questionText.setText(RatingActivity.htmlToSpanned(myText));	
	        		
	        		String link = getResources().getString(R.string.gdpr_link_text);		    	
	    			link  = link.replaceAll("this app", getResources().getString(R.string.app_name));
	    			// The u tags underline the link once htmlToSpanned converts it. A click
	    			// reaches openPolicy through GdprLinkListener.
	    			link = "<u>" + link + "</u>";	        		
	        		linkText.setText(RatingActivity.htmlToSpanned(link));
	    			linkText.setVisibility(View.VISIBLE);	        		
	        		        		
	    			// With gdprStage 3, the decline hint shows only when RatingActivity.interestAds
	    			// is 0.
	    			if (RatingActivity.interestAds == 0) noHint.setVisibility(View.VISIBLE);
	        	}
	        	
	        	if (RatingActivity.gdprStage == 10){
	        		String hist = store.getSetting("eea_res2_his");
	        		// Entries are separated by % and hold two fields joined by _, the second being
	        		// 1 (yes) or 2 (no). For example, a_1%b_2 sets CheckAdv to 1 after a_1 and
	        		// back to 0 after b_2, so the hint shows.
	        		String [] ah = hist.split("%");
	        		
	        		// Starting at 0 means an empty history, or one with no entry coded 1 or 2,
	        		// shows the hint.
	        		Integer CheckAdv = 0;
	        		
	        		// the last recorded answer decides whether the hint is shown
	        		 if (!hist.equals("") && ah.length > 0){
	      	        	 for (int i = 0; i < ah.length; i++){
	      	        		 String [] ah1 = ah[i].split("_");
	      	        		 if (ah1[1].equals("1")) CheckAdv = 1;
	      	        		 if (ah1[1].equals("2")) CheckAdv = 0;	      	        		 
	      	        	 }
	                }
	        		
	        		// Same text and link as gdprStage 3; only the hint rule differs.
	        		try{ InputStream fis = getResources().openRawResource(R.raw.gdpr_q);
			         	byte[] buffer = new byte[fis.available()];
			         	fis.read (buffer);
			         	fis.close();
			        	myText = new String(buffer);			    	
			    	 
			    	 myText += "\n";
	        		}
	        		catch (Exception ew){}
			    	myText = myText.replaceAll("this app", getResources().getString(R.string.app_name));
			    	    	
	        		questionText.setText(RatingActivity.htmlToSpanned(myText));	
	        		
	        		String link = getResources().getString(R.string.gdpr_link_text);		    	
	    			link  = link.replaceAll("this app", getResources().getString(R.string.app_name));
	    			link = "<u>" + link + "</u>";	        		
	        		linkText.setText(RatingActivity.htmlToSpanned(link));
	    			linkText.setVisibility(View.VISIBLE);	        		
	        		        		
	    			if (CheckAdv == 0) noHint.setVisibility(View.VISIBLE);	        		
	        		        	
	        	}
	        	
	        
        
        } catch (Exception e) {
        	// The view is returned even when setup stopped partway, so the dialog shows whatever
        	// was filled in before the exception.
        	store.setSetting("log", "dgdpr_cre" + "." + "0" + "." + e.toString());
        	
        }
		
		return v;
	}
	
	@Override
	    public void onDismiss(DialogInterface dialog){
		// The answer is reported while the store is still open, so a failed report can be logged.
		// Only after that is the store closed.
		super.onDismiss(dialog);            
		reportResult();
		store.close();
	  }
}

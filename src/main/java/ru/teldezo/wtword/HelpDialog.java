/*
 * Builds a read-only help dialog. onCreateView opens a WordStore, fills a single body text
 * according to RatingActivity.helpMode, and wires a close button that only dismisses. Mode 1 turns
 * three stored answer histories into readable lines. Mode 2 loads a language-specific raw file and
 * shows it as HTML under a title, and mode 3 joins two string resources. A store is opened for
 * each created view and closed on dismissal, and setup failures are logged to it under the key
 * log.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Text dialog chosen by RatingActivity.helpMode: 1 shows the GDPR answer history, 2 the rules
 * file, 3 link help. Any other value leaves the body empty.
 */
public class HelpDialog extends DialogFragment {
    
	Button closeButton;
	TextView bodyText;
	TextView titleText;
	LinearLayout titleLayout;
	/**
	 * Opened in onCreateView and closed in onDismiss. It is also where setup errors are logged.
	 */
	WordStore store;
    
	/**
	 * Hook called from onDismiss after the base dismissal. It does nothing in this class.
	 */
	public void onHidden() {}
    
    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one is
     * needed.
     */
    public HelpDialog(){}
   
	@Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		View v = inflater.inflate(R.layout.dialog_help, null);
        
        try{
        	        
	        store = new WordStore (getActivity());
	    	store.open ();
	    		        
	        bodyText = (TextView) v.findViewById(R.id.dh_text);
	        titleText = (TextView) v.findViewById(R.id.dh_title_text);
	        titleLayout = (LinearLayout) v.findViewById(R.id.dh_title_ll);
	        // The title row stays hidden unless helpMode is 2.
	        titleLayout.setVisibility(View.GONE);
	        
	        String myText = "";
	        
	        //история ответов на вопросы GDPR
	        	if (RatingActivity.helpMode == 1){
	        		// Each history is a %-separated list of entries whose two _-separated fields
	        		// are a label and an answer code. For example, a_1%b_2 adds a line with a: and
	        		// the yes text, then a line with b: and the no text. A code other than 1 or 2
	        		// leaves only the label and colon, with no line break.
	        		String hist1 = store.getSetting("eea_res1_his");
	        		
	        		myText = getResources().getString(R.string.gdpr_q1) + "\n\n";
	        		
	        		String [] ah1 = hist1.split("%");
	        		
	        		// An empty string still splits into one empty element, so emptiness is tested
	        		// on the string itself. The length-0 branch is reached only by values made
	        		// wholly of separators, such as %, because split drops trailing empty strings.
	        		if (hist1.equals("")) myText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
	    	        else if (ah1.length > 0){
	    	        	 for (int i = 0; i < ah1.length; i++){
	    	        		 String [] ah2 = ah1[i].split("_");
	    	        		 myText += ah2[0] + ": ";
	    	        		 if (ah2[1].equals("1"))  myText += getResources().getString(R.string.gdpr_yes) + "\n";
	    	        		 if (ah2[1].equals("2"))  myText += getResources().getString(R.string.gdpr_no) + "\n";
	    	        	 }
	                }
	    	        else  myText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
	        		
	        		// The second and third sections repeat the same parsing for eea_res2_his and
	        		// eea_res3_his.
	        		myText += "\n" +  getResources().getString(R.string.gdpr_q2) + "\n\n";
	        		
	        		String hist2 = store.getSetting("eea_res2_his");
	        		
	        		
	        		String [] ah = hist2.split("%");
	        		
	        		if (hist2.equals("")) myText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
	    	        else if (ah.length > 0){
	    	        	 for (int i = 0; i < ah.length; i++){
	    	        		 String [] ah2 = ah[i].split("_");
	    	        		 myText += ah2[0] + ": ";
	    	        		 if (ah2[1].equals("1"))  myText += getResources().getString(R.string.gdpr_yes) + "\n";
	    	        		 if (ah2[1].equals("2"))  myText += getResources().getString(R.string.gdpr_no) + "\n";
	    	        	 }
	                }
	    	        else  myText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
	        		
	        		
	        		myText += "\n" + "..." + getResources().getString(R.string.gdpr_q3) + "..." + "\n\n";	        		
	        		String hist3 = store.getSetting("eea_res3_his");	        		
	        		
	        		String [] ah3 = hist3.split("%");
	        		
	        		if (hist3.equals("")) myText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
	    	        else if (ah3.length > 0){
	    	        	 for (int i = 0; i < ah3.length; i++){
	    	        		 String [] ah4 = ah3[i].split("_");
	    	        		 myText += ah4[0] + ": ";
	    	        		 if (ah4[1].equals("1"))  myText += getResources().getString(R.string.gdpr_yes) + "\n";
	    	        		 if (ah4[1].equals("2"))  myText += getResources().getString(R.string.gdpr_no) + "\n";
	    	        	 }
	                }
	    	        else  myText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
	   
	        	}	        	
	        
	        	//Правилодельник			    
	        	if (RatingActivity.helpMode == 2){	    
			        	String myTextMod;	    
			        try{ InputStream fis;
			        // langCode "ru" selects help_main; any other value selects help_main_en.
			        if (RatingActivity.langCode.equals("ru")) fis = getResources().openRawResource(R.raw.help_main);
			        else fis = getResources().openRawResource(R.raw.help_main_en);
				         // The whole file is read into a single buffer sized by available() and
				         // decoded with the default charset. If opening or reading throws, the
				         // body stays empty but the title still appears.
				         byte[] buffer = new byte[fis.available()];
				         fis.read (buffer);
				         fis.close();
				         myTextMod = new String(buffer);			    	 
				    	 // The body is replaced rather than appended to, so it holds just the file
				    	 // text plus a newline.
				    	 myText = myTextMod;				    	
				    	 myText += "\n" + "";
		        		}
		        		catch (Exception ew){}
		        	
		        	
		        
		        titleLayout.setVisibility(View.VISIBLE);		        
		        
		        titleText.setText(getResources().getString(R.string.pravila) + " - " + getResources().getString(R.string.help_title));
		        
		        
	        	}
	        	
	        	//Ссылкодельник
	        	if (RatingActivity.helpMode == 3){	    
		        	String myTextMod;    
			        		myTextMod = getResources().getString(R.string.link_h1) + "\n\n";
			        		myTextMod += getResources().getString(R.string.link_h2) + "\n";			        		
		        	
		        // myText is still empty at this point, so the body is link_h1, a blank line, and
		        // then link_h2.
		        myText += myTextMod;
		        	
	        	}
		
	        	
	        	
	        // Only the rules text is parsed as HTML. The history and link help are set as plain
	        // text, so any markup characters in them appear as typed.
	        if (RatingActivity.helpMode == 2) bodyText.setText(RatingActivity.htmlToSpanned(myText));	
	        else bodyText.setText(myText);
	        
	        closeButton = (Button) v.findViewById(R.id.dh_close_btn);
	        closeButton.setOnClickListener(new HelpCloseListener(this));
	        closeButton.setText(getResources().getString(R.string.close));
	        
        } catch (Exception e) {
        	// The log entry is dlg_hlp_cre.0 followed by the exception text. The view is returned
        	// even when setup stopped partway.
        	store.setSetting("log", "dlg_hlp_cre" + "." + "0" + "." + e.toString());
        	
        }
        
		
		return v;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog){
        // The hook runs after the base dismissal and before the store is closed.
        super.onDismiss(dialog);            
        onHidden();
        store.close();
	}
}

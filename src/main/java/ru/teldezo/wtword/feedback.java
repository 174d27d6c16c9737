/*
 * Activity where the user writes a feedback message and an email address. On creation, a draft
 * kept under the store keys lfb (message) and lfb_m (email) is restored into the fields. The close
 * button saves both fields back before finishing. The send button starts a FeedbackSendTask with
 * this activity unless one is still running.
 */
package ru.teldezo.wtword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class feedback extends Activity
{
	TextView captionView;
	EditText emailField;
    EditText messageField;     
    FeedbackSendTask sendTask;
    Integer sendCount = 0;
    WordStore store;
    
    /**
     * Empty fields are saved too, which clears the stored draft, because onCreate restores only
     * non-empty values.
     */
    public void btn_close_onclick (View w){
    	String mm = emailField.getText().toString ();
    	
    	String fb = messageField.getText().toString ();

    	store.setSetting("lfb", fb);    	
    	store.setSetting("lfb_m", mm);    
    	
    	finish ();
    }
    
    public void btn_send_onclick (View w){
    	
    if (sendTask != null) {
    	// Status is compared by its text. Any status other than RUNNING gets a fresh
    	// FeedbackSendTask rather than running the old one again.
    	if ( sendTask.getStatus().toString().equals("RUNNING")){
    			// The running send is left to finish, so the feedback goes once.
    		}
    	else{
    	sendTask = new FeedbackSendTask (this);
    	sendTask.execute();
    }
    }
    else{
    	sendTask = new FeedbackSendTask (this);
    	sendTask.execute();
    }
    }     

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.fback);

        emailField = (EditText) findViewById(R.id.e_mail);
        messageField = (EditText) findViewById(R.id.fbtext);
        
        captionView = (TextView) findViewById(R.id.fb_caption);
        captionView.setText(getResources().getString(R.string.send_fb));
        
        store = new WordStore (this);
        store.open ();        
        
        String lfb = store.getSetting("lfb");
        // An empty setting means no saved draft, so the field keeps what the layout gives it.
        if (!lfb.equals("")) 	messageField.setText(lfb);
        
        String lfbm = store.getSetting("lfb_m");
        if (!lfbm.equals("")) 	emailField.setText(lfbm);
        
    }

    @Override
    protected void onStart()
    {
       super.onStart();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
         super.onResume();
    
    }
}

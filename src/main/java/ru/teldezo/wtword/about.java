/*
 * Activity that shows the app's name and version in one text view and opens the feedback screen
 * from a button.
 */
package ru.teldezo.wtword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The about screen: the app's name and version, and the way to the feedback screen.
 */
public class about extends Activity
{
    TextView aboutText;

    /**
     * Has the public void (View) form that an android:onClick attribute calls.
     */
    public void btn_feedback_onclick (View w){
        startActivity(new Intent(this, feedback.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the window feature cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        aboutText = (TextView) findViewById(R.id.about_text);
        // The version name comes from the shared field; if nothing set it, the line ends right
        // after the version label.
        aboutText.setText(getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.version) + " " + RatingActivity.appVersionName);
    }
}

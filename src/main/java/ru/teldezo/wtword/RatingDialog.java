/*
 * Dialog fragment that shows the server's place for the record and a send form.
 * SendRatingClickListener fills its fields and SendRatingTask reads them, while the flag button
 * goes through FlagClickListener on First. The WordStore opened here serves the error log.
 */
package ru.teldezo.wtword;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Opened by CheckRatingTask: shows the place the record takes, and a form with the player's name,
 * a page url and a flag, which SendRatingTask sends.
 */
public class RatingDialog extends DialogFragment {
    /**
     * Used here only for the error log.
     */
    WordStore prefs;
    String userName = "";
    String url = "";
    String pageId = "";
    Integer pageIndex = 0;
    LinearLayout ratingView;
    TextView placeText;
    EditText nameField;
    EditText urlField;
    /**
     * The task started by the latest send press, or null before any press.
     */
    SendRatingTask sendTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dlg_rating, null);
        try {
            prefs = new WordStore(getActivity());
            prefs.open();
            // The flag is chosen anew in each dialog.
            RatingActivity.pageIndex = 0;
            placeText = (TextView) v.findViewById(R.id.rt_place);
            // Shows serverResponse as it stands when the view is built.
            placeText.setText(getResources().getString(R.string.rating_place) + " " + RatingActivity.serverResponse);
            ratingView = (LinearLayout) v.findViewById(R.id.rt_form);
            nameField = (EditText) v.findViewById(R.id.rt_name);
            urlField = (EditText) v.findViewById(R.id.rt_url);
            // The cast needs First as the host; over any other activity it throws, the catch logs
            // it, and the send and close buttons stay unwired.
            v.findViewById(R.id.rt_flag).setOnClickListener(new FlagClickListener((First) getActivity()));
            v.findViewById(R.id.rt_send).setOnClickListener(new SendRatingClickListener(this));
            v.findViewById(R.id.rt_close).setOnClickListener(new RatingCloseListener(this));
        } catch (Exception e) {
            prefs.setSetting("log", "d_rati.cre.0." + e.toString());
        }
        return v;
    }
}

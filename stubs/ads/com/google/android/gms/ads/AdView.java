// Stands in for the ad SDK's banner view, which is not served here: a plain view that shows no ad
// and reports each load as done to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here, as is pause; the SDK's banner resumes and pauses its ad refresh.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }
}

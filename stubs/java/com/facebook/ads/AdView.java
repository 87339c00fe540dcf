package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the Audience Network SDK's banner AdView: loadAd() shows a plain placeholder banner. */
public class AdView extends TextView implements Ad {
    /**
     * The placement id is ignored.
     */
    public AdView(Context context, String placementId) {
        super(context);
    }

    public void loadAd() {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.parseColor("#FFE082"));
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}

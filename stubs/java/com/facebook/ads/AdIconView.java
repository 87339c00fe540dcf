package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the Audience Network SDK's AdIconView: a plain coloured square. */
public class AdIconView extends ImageView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed colour; the SDK's view shows the ad's own icon.
        setBackgroundColor(Color.parseColor("#1877F2"));
    }
}

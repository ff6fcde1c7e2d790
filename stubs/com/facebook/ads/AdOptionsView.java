// Stand-in for the Facebook Audience Network SDK: the AdChoices icon row; an empty LinearLayout here,
// as no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    /** Does nothing: there is no icon to tint. */
    public void setIconColor(int color) {
    }
}

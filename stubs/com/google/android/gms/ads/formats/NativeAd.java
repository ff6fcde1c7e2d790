// Stand-in for the Google Mobile Ads SDK: holds only the Image type that native ad icons use.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}

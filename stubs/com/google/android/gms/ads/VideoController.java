// Stand-in for the Google Mobile Ads SDK: the video controller of a native ad; it controls nothing here.
package com.google.android.gms.ads;

public final class VideoController {
}

// Stand-in for Google Mobile Ads, which no registry here serves. Not the real SDK: no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}

// Stand-in for the AdFalcon SDK's interstitial, which is a download only. Not the real SDK: it has
// no network; an ad loads for any site id, and a shown ad is closed at once, as when a person
// closes it.
package com.noqoush.adfalcon.android.sdk;

import android.content.Context;

import com.noqoush.adfalcon.android.sdk.constant.ADFErrorCode;

public class ADFInterstitial implements ADFAd {
    private final String siteId;
    private final ADFListener listener;

    public ADFInterstitial(Context context, String siteId, ADFListener listener,
            ADFTargetingParams params) {
        this.siteId = siteId;
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        if (siteId == null || siteId.isEmpty()) {
            listener.onError(this, ADFErrorCode.MISSING_PARAM, "The site id is missing");
        } else {
            listener.onLoadAd(this);
        }
    }

    public void showInterstitialAd() {
        listener.onPresentAdScreen(this);
        listener.onDismissAdScreen(this);
    }
}

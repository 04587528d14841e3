// Stand-in for the AdFalcon SDK's ad listener, which is a download only. Not the real SDK.
package com.noqoush.adfalcon.android.sdk;

import com.noqoush.adfalcon.android.sdk.constant.ADFErrorCode;

public interface ADFListener {
    void onLeaveApplication();

    void onLoadAd(ADFAd ad);

    void onPresentAdScreen(ADFAd ad);

    void onError(ADFAd ad, ADFErrorCode error, String message);

    void onDismissAdScreen(ADFAd ad);
}

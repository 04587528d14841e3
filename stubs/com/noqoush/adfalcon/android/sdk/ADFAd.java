// Stand-in for the AdFalcon SDK's ad type, which is a download only. Not the real SDK.
package com.noqoush.adfalcon.android.sdk;

public interface ADFAd {
}

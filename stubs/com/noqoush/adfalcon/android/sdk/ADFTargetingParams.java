// Stand-in for the AdFalcon SDK's targeting parameters, which is a download only. Not the real SDK.
package com.noqoush.adfalcon.android.sdk;

public class ADFTargetingParams {
    public void addTestDevice(String deviceId) {
    }
}

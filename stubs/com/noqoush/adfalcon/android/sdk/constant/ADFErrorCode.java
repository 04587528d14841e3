// Stand-in for the AdFalcon SDK's error codes, which is a download only. Not the real SDK.
package com.noqoush.adfalcon.android.sdk.constant;

public enum ADFErrorCode {
    NO_AVAILABLE_AD, COMMUNICATION_ERROR, MISSING_PARAM
}

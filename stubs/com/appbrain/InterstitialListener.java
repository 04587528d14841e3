// Stand-in for the AppBrain ad SDK's interstitial listener, which no registry serves. Not the real SDK.
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError {
        NO_FILL
    }

    void onPresented();

    void onClick();

    void onDismissed(boolean willShowAgain);

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);
}

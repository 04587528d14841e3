// Stand-in for the AppBrain ad SDK's interstitial, which no registry serves. Not the real SDK: it
// has no network; a preload succeeds unless a test sets fill to false (no network or no ad fill),
// show answers whether an ad was shown, and a shown ad is closed at once, as when a person closes
// it.
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {
    public static boolean fill = true;

    private boolean loaded;
    private InterstitialListener listener;
    private Runnable onDone;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDone) {
        this.onDone = onDone;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        loaded = fill;
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
        }
        return this;
    }

    public boolean show(Context context) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onPresented();
        listener.onDismissed(false);
        onDone.run();
        return true;
    }
}

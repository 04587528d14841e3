// Stand-in for the AppBrain ad SDK's interstitial, which no registry serves. Not the real SDK: it
// has no network; a preload always succeeds, and a shown ad is closed at once, as when a person
// closes it.
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {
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
        listener.onAdLoaded();
        return this;
    }

    public void show(Context context) {
        listener.onPresented();
        listener.onDismissed(false);
        onDone.run();
    }
}

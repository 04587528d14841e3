/*
 * Splash screen that preloads an AppBrain interstitial, tries to show it after 500 ms, then opens
 * the main menu through the "com.king.articles.MainActivity" action and finishes itself. The menu
 * opens at once when no ad is shown, or from onDismissed when the ad closes with willShowAgain
 * false. The done callback starts another preload each time it runs.
 */
package com.brareren.tahlilhaml;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

public class Splash extends Activity implements InterstitialListener {

    /**
     * Stays null if building or preloading threw; show then throws inside the delayed task, and
     * the menu opens through onDismissed(false).
     */
    private InterstitialBuilder appbrain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        try {
            appbrain = InterstitialBuilder.create().setAdId(AdId.LEVEL_COMPLETE).setListener(this).setOnDoneCallback(new Runnable() {

                @Override
                public void run() {
                    appbrain.preload(Splash.this);
                }
            }).preload(this);
        } catch (Exception ignored) {

        }

        try {
            // Gives the preload half a second before trying to show the ad; when no ad is shown,
            // the main menu opens at once.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (appbrain.show(Splash.this)) {
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                    onDismissed(false);
                }
            }, 500);
        } catch (Exception e) {
            // Fallback when the delayed task cannot be posted: show the ad now, and open the menu
            // directly only if that throws.
            try {
                appbrain.show(Splash.this);
            } catch (Exception e1) {
                startActivity(new Intent("com.king.articles.MainActivity"));
                finish();

                try {
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onPresented() {
        Log.d("AdLog", "Presented");
    }

    @Override
    public void onClick() {
        Log.d("AdLog", "Clicked");
    }

    @Override
    public void onDismissed(boolean willShowAgain) {
        Log.d("AdLog", "Dismissed, " + willShowAgain);
        // If startActivity throws, the method returns early, so the splash stays open and no
        // transition is applied.
        if (!willShowAgain) {
            try {
                startActivity(new Intent("com.king.articles.MainActivity"));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } catch (Exception ignored) {
            }

        }
    }

    @Override
    public void onAdLoaded() {
        Log.d("AdLog", "Loaded");
    }

    @Override
    public void onAdFailedToLoad(InterstitialError error) {
        Log.d("AdLog", "Failed to load");
    }

}

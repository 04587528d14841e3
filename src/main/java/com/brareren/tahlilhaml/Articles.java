/*
 * Shows one of ten articles, picked by the int extra "btn", in a custom font with a matching
 * image, and carries two kinds of ads: a banner in the adView layout view and an AdFalcon
 * interstitial. onCreate loads the banner and requests an interstitial, and each tap on the
 * article image requests another. Once an interstitial has loaded, onLoadAd keeps it and
 * onBackPressed shows it instead of leaving. The real back navigation then happens in
 * onDismissAdScreen, once the ad is closed.
 */
package com.brareren.tahlilhaml;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.noqoush.adfalcon.android.sdk.ADFAd;
import com.noqoush.adfalcon.android.sdk.ADFInterstitial;
import com.noqoush.adfalcon.android.sdk.ADFListener;
import com.noqoush.adfalcon.android.sdk.ADFTargetingParams;
import com.noqoush.adfalcon.android.sdk.constant.ADFErrorCode;

public class Articles extends Activity implements ADFListener {

    private int btn_number;
    private TextView title, content;
    private ImageView image;
    /**
     * Set only by onLoadAd; it stays null until an interstitial loads and decides what a back
     * press does.
     */
    private ADFAd adfAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articles);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        MobileAds.initialize(this, getString(R.string.app_initialize));
        adView();
        ADF();

        // The click listener is attached through findViewById before the image field below is
        // assigned, so it does not depend on that field.
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ADF();
            }
        });

        // hamah.ttf is read from the app's assets and applied to both the title and the body text.
        Typeface font = Typeface.createFromAsset(getAssets(), "hamah.ttf");

        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        image = findViewById(R.id.image);
        title.setTypeface(font);
        content.setTypeface(font);
        checkButtons();
    }

    /**
     * Builds a new interstitial on every call, with this activity as listener; the outcome arrives
     * later through onLoadAd or onError, not as a return value.
     */
    private void ADF() {
        try {
            final ADFTargetingParams params = new ADFTargetingParams();
            params.addTestDevice("202fcb45-4214-419f-b8b3-23f5f4c31aee");

            ADFInterstitial interstitial = new ADFInterstitial(this, getString(R.string.adfalcon), this, params);
            interstitial.loadInterstitialAd();
        } catch (final Exception e) {
            Log.d("ADF", e.getMessage());
        }
    }

    private void checkButtons() {
        try {
            // getExtras() is null when the activity starts without extras; the resulting exception
            // is swallowed below, leaving the layout's default text and image. Values outside 1 to
            // 10 match no case and leave them too. Example: btn 3 shows btn_3 as title, content_3
            // as text and image_3.
            btn_number = getIntent().getExtras().getInt("btn");
            switch (btn_number) {
                case 1:
                    title.setText(getString(R.string.btn_1));
                    content.setText(getString(R.string.content_1));
                    image.setImageResource(R.drawable.image_1);
                    break;

                case 2:
                    title.setText(getString(R.string.btn_2));
                    content.setText(getString(R.string.content_2));
                    image.setImageResource(R.drawable.image_2);
                    break;

                case 3:
                    title.setText(getString(R.string.btn_3));
                    content.setText(getString(R.string.content_3));
                    image.setImageResource(R.drawable.image_3);
                    break;

                case 4:
                    title.setText(getString(R.string.btn_4));
                    content.setText(getString(R.string.content_4));
                    image.setImageResource(R.drawable.image_4);
                    break;

                case 5:
                    title.setText(getString(R.string.btn_5));
                    content.setText(getString(R.string.content_5));
                    image.setImageResource(R.drawable.image_5);
                    break;

                case 6:
                    title.setText(getString(R.string.btn_6));
                    content.setText(getString(R.string.content_6));
                    image.setImageResource(R.drawable.image_6);
                    break;

                case 7:
                    title.setText(getString(R.string.btn_7));
                    content.setText(getString(R.string.content_7));
                    image.setImageResource(R.drawable.image_7);
                    break;

                case 8:
                    title.setText(getString(R.string.btn_8));
                    content.setText(getString(R.string.content_8));
                    image.setImageResource(R.drawable.image_8);
                    break;

                case 9:
                    title.setText(getString(R.string.btn_9));
                    content.setText(getString(R.string.content_9));
                    image.setImageResource(R.drawable.image_9);
                    break;

                case 10:
                    title.setText(getString(R.string.btn_10));
                    content.setText(getString(R.string.content_10));
                    image.setImageResource(R.drawable.image_10);
                    break;
            }
        } catch (final Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        // With a loaded interstitial, the back press only shows the ad; the activity is left later
        // in onDismissAdScreen.
        if (adfAd instanceof ADFInterstitial) {
            ((ADFInterstitial) adfAd).showInterstitialAd();
        } else {
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Failures while loading the banner, such as no adView in the layout, are printed and ignored.
     */
    public void adView() {
        try {
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().addTestDevice("7A5347CE100AAB797064D68951D73201").build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeaveApplication() {

    }

    @Override
    public void onLoadAd(ADFAd ad) {
        adfAd = ad;
    }

    @Override
    public void onPresentAdScreen(ADFAd ad) {

    }

    /**
     * Only logs; a failed interstitial leaves adfAd unchanged, so back presses go straight back
     * unless an earlier ad loaded.
     */
    @Override
    public void onError(ADFAd ad, ADFErrorCode error, String message) {
        Log.d("ADF", message);
        if (ad instanceof ADFInterstitial) {
            if (error == ADFErrorCode.NO_AVAILABLE_AD) {
                Log.d("ADF", "NO_AVAILABLE_AD");
            } else if (error == ADFErrorCode.COMMUNICATION_ERROR) {
                Log.d("ADF", "COMMUNICATION_ERROR");
            } else if (error == ADFErrorCode.MISSING_PARAM) {
                Log.d("ADF", "MISSING_PARAM");
            } else {
                Log.d("ADF", "ELSE, " + error);
            }
        }
    }

    @Override
    public void onDismissAdScreen(ADFAd ad) {
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        // Calls Activity's back handling directly, skipping this class's override so the ad is not
        // shown again, with the slide-right transition set first.
        super.onBackPressed();
    }
}

/*
 * Tests the launch flow of the app: Splash moves on to the menu after its interstitial, also when
 * no ad loads, and stays when the ad will show again. A menu button then opens its article with
 * its number as the btn extra.
 */
package com.brareren.tahlilhaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import com.appbrain.InterstitialBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheMainMenuAfterItsAd() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Nothing is started during setup; the next screen waits for time to pass on the main
        // looper.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Runs the main looper's tasks that fall due within 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Resolving the Intent through the package manager makes the check hold whether it names a
        // class or only an action.
        assertEquals(MainActivity.class.getName(),
                splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensTheMainMenuWhenNoAdHasLoaded() {
        // With fill false, preload reports NO_FILL and show returns false; the finally block
        // restores the field, which is static and so shared by every test.
        InterstitialBuilder.fill = false;
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // Here the Intent is checked for an action, not a class, and this string is the action
            // expected.
            assertEquals("com.king.articles.MainActivity", shadowOf(splash).getNextStartedActivity().getAction());
            assertTrue(splash.isFinishing());
        } finally {
            InterstitialBuilder.fill = true;
        }
    }

    @Test
    public void splashStaysWhenTheAdWillShowAgain() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Reporting that the ad will show again must neither start the menu nor finish the splash.
        splash.onDismissed(true);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void menuButtonOpensItsArticle() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button third = menu.getWindow().getDecorView().findViewWithTag("3");
        // The button tagged 3 shows the title string of article 3.
        assertEquals(menu.getString(R.string.btn_3), third.getText().toString());

        third.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Articles.class.getName(), next.getComponent().getClassName());
        // The tag's string arrives as the int extra btn.
        assertEquals(3, next.getIntExtra("btn", 0));
    }
}

/*
 * Opens the article screen the way the menu does, by handing a menu button to MainActivity.open
 * and starting the Intent it produced. The tests check the title, text, image and title font of
 * one article, an empty screen when no extras arrive, and that back finishes the screen once the
 * interstitial is over.
 */
package com.brareren.tahlilhaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * Menu buttons carry their article numbers as string tags, so the matching button is found by
     * tag.
     */
    private static Articles open(int button) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Intent that a click would start is captured here and used to build Articles.
        menu.open(menu.getWindow().getDecorView().findViewWithTag(String.valueOf(button)));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(Articles.class, intent).setup().get();
    }

    @Test
    public void showsTheArticleOfItsButtonInTheAssetFont() {
        Articles articles = open(4);
        TextView title = articles.findViewById(R.id.title);
        TextView content = articles.findViewById(R.id.content);
        assertEquals(articles.getString(R.string.btn_4), title.getText().toString());
        assertEquals(articles.getString(R.string.content_4), content.getText().toString());
        ImageView image = articles.findViewById(R.id.image);
        // Robolectric's shadow records which resource id a drawable was created from.
        assertEquals(R.drawable.image_4, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The title is expected to use a typeface made from a font file in the assets.
        assertEquals("hamah.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void showsAnEmptyScreenWithoutExtras() {
        // Built without an Intent extra, so no article number reaches Articles.
        Articles articles = Robolectric.buildActivity(Articles.class).setup().get();
        assertEquals("", ((TextView) articles.findViewById(R.id.title)).getText().toString());
        assertEquals("", ((TextView) articles.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void backShowsTheInterstitialAndClosesWhenItIsDismissed() {
        Articles articles = open(1);
        // The banner view shows the text Ad once its ad has loaded.
        assertEquals("Ad", ((TextView) articles.findViewById(R.id.adView)).getText().toString());
        assertFalse(articles.isFinishing());
        // The screen finishing right after this call means the interstitial was shown and
        // dismissed within it.
        articles.onBackPressed();
        assertTrue(articles.isFinishing());
    }
}

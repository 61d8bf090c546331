/*
 * Checks the first launch of AndroidLauncher under Robolectric: after three frames the menu shows
 * the plain icon only for level 1, the start and cup buttons are on the stage, the ad banner
 * shares a parent with the game view, an interstitial has loaded and the games helper is signed
 * in.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    /**
     * Name of the atlas region an Image shows; the casts fail unless it is an Image drawing a
     * TextureRegionDrawable built from an AtlasRegion.
     */
    static String region(Object image) {
        return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion()).name;
    }

    @Test
    public void firstLaunchShowsTheMainMenuWithTheBannerOverTheGame() {
        GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
        driver.frames(3);
        System.out.println(driver.describe());

        // Only level 1 has the plain icon; levels 2 to 4 must show their Block variant.
        assertEquals("Level1Icon", region(GameDriver.field(driver.hud(), "level1")));
        assertEquals("Level2IconBlock", region(GameDriver.field(driver.hud(), "level2")));
        assertEquals("Level3IconBlock", region(GameDriver.field(driver.hud(), "level3")));
        assertEquals("Level4IconBlock", region(GameDriver.field(driver.hud(), "level4")));
        assertTrue(((Image) GameDriver.field(driver.hud(), "btStart")).hasParent());
        assertTrue(((Image) GameDriver.field(driver.hud(), "cupBt")).hasParent());

        AdView banner = (AdView) GameDriver.field(driver.activity, "adView");
        // The banner must sit in the same layout as the game's view, be laid out with a nonzero
        // width and be visible.
        assertSame(((com.badlogic.gdx.backends.android.AndroidGraphics) driver.activity.getGraphics()).getView().getParent(), banner.getParent());
        assertTrue(banner.getWidth() > 0 && banner.getVisibility() == View.VISIBLE);
        assertTrue(driver.activity.isInterstitialLoaded());
        assertTrue(((GameHelper) GameDriver.field(driver.activity, "gameHelper")).isSignedIn());
    }
}

/*
 * Robolectric tests that start the launcher activity through GameHost and check its Android side:
 * the GL view and banner in one RelativeLayout, the banner switched off and on, interstitials
 * shown and reloaded, links opened as view intents, and activity lifecycle calls reaching both the
 * banner and the game. Each test builds its own host, so no activity, ad or game state carries
 * from one test to the next.
 */
package com.pelviza.squarerun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void startShowsGameViewBannerAndMenu() {
		GameHost host = new GameHost();
		RelativeLayout layout = host.launcher.layout;
		// Child index 0 is drawn first, so the GL view lies beneath any later child such as the
		// banner.
		assertSame(host.graphics.getView(), layout.getChildAt(0));
		assertSame(layout, host.launcher.adMob.getParent());
		int[] rules = ((RelativeLayout.LayoutParams) host.launcher.adMob.getLayoutParams()).getRules();
		// getRules is indexed by rule verb, and RelativeLayout.TRUE marks a rule that is set
		// without an anchor view.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

		assertEquals("menu", host.game.status);
		for (int i = 0; i < 3; i++) assertNotNull(host.game.stage.getRoot().findActor("bMenu" + i));
		// texts lists visible labels in tree order and Array.toString joins them with ", ", so
		// this matches three adjacent button labels.
		assertTrue(GameHost.texts(host.game.stage.getRoot()).toString().contains("PLAY, SCORES, INFO"));
	}

	@Test
	public void showAdsHidesAndShowsBanner() {
		GameHost host = new GameHost();
		host.launcher.showAds(false);
		// frame also idles the main looper, so any view change the call posts there has run before
		// the check.
		host.frame();
		assertEquals(View.GONE, host.launcher.adMob.getVisibility());
		host.launcher.showAds(true);
		host.frame();
		assertEquals(View.VISIBLE, host.launcher.adMob.getVisibility());
	}

	@Test
	public void showInterShowsLoadedAdAndLoadsNext() throws Exception {
		GameHost host = new GameHost();
		// The interstitial is private to the launcher, so reflection reads the very object the
		// launcher shows.
		Field field = AndroidLauncher.class.getDeclaredField("inter");
		field.setAccessible(true);
		InterstitialAd inter = (InterstitialAd) field.get(host.launcher);
		host.launcher.showInter();
		host.frame();
		// show clears loaded and counts up shown, so isLoaded being true afterwards means loadAd
		// ran again after the show.
		assertEquals(1, inter.shown);
		assertTrue(inter.isLoaded());
	}

	@Test
	public void openURLStartsViewIntent() {
		GameHost host = new GameHost();
		host.launcher.openURL("http://www.gamestudio.example");
		// The shadow records the intent passed to startActivity without launching anything.
		Intent intent = shadowOf(host.launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.gamestudio.example", intent.getDataString());
	}

	@Test
	public void lifecycleReachesBannerAndGameAndDisposeFreesTextures() throws Exception {
		GameHost host = new GameHost();
		host.menu(0);
		// Pausing with a run going checks both the banner's paused flag and that the game stops
		// its music.
		host.controller.pause();
		assertTrue(host.launcher.adMob.paused);
		assertFalse(host.game.music.isPlaying());
		host.controller.resume();
		assertFalse(host.launcher.adMob.paused);
		float y = host.game.objSquare.y;
		host.frame();
		// After resume, a frame must move the square upward again.
		assertTrue(host.game.objSquare.y > y);

		assertNotEquals(0, host.game.imgTitle.getTextureObjectHandle());
		// finish makes the next pause a finishing one, which disposes the game's GL resources.
		host.launcher.finish();
		// The pause is handled on a GL frame, so a second thread keeps drawing frames until pause
		// returns, then is interrupted and joined.
		Thread glThread = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) host.graphics.onDrawFrame(host.gl);
		});
		glThread.start();
		host.controller.pause();
		glThread.interrupt();
		glThread.join();
		// A handle of 0 means the GL texture has been deleted.
		assertEquals(0, host.game.imgTitle.getTextureObjectHandle());
		assertEquals(0, host.game.font.getRegion().getTexture().getTextureObjectHandle());
		host.controller.destroy();
		assertTrue(host.launcher.adMob.destroyed);
	}
}

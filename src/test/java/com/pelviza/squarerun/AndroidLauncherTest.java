package com.pelviza.squarerun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void startShowsGameViewBannerAndMenu() {
		GameHost host = new GameHost();
		RelativeLayout layout = host.launcher.layout;
		assertSame(host.graphics.getView(), layout.getChildAt(0));
		assertSame(layout, host.launcher.adMob.getParent());
		int[] rules = ((RelativeLayout.LayoutParams) host.launcher.adMob.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

		assertEquals("menu", host.game.status);
		for (int i = 0; i < 3; i++) assertNotNull(host.game.stage.getRoot().findActor("bMenu" + i));
		assertTrue(GameHost.texts(host.game.stage.getRoot()).toString().contains("PLAY, SCORES, INFO"));
	}
}

/*
 * Robolectric tests of the screens and buttons around a run: pause, music and sound switches, the
 * in-game menu button, the score list and the info screen, each driven by taps and the back key
 * through GameHost. Scores are checked in the same preferences file the launcher writes, and one
 * test writes it before building a second host so the game reads the stored scores at start.
 */
package com.pelviza.squarerun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The buttons and screens around a run, each driven as a player does, from AndroidLauncher. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * JUnit makes a new instance for each test, so this initializer gives every test a fresh host.
	 */
	GameHost host = new GameHost();
	SquareRun game = host.game;

	SharedPreferences prefs() {
		// The application context opens the same "squarerun" preferences file the launcher writes
		// to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("squarerun", Context.MODE_PRIVATE);
	}

	@Test
	public void pauseButtonStopsRunAndMusicAndBack() {
		host.menu(0);
		host.tap(game.btnPause);
		float y = game.objSquare.y;
		host.frames(5);
		assertTrue(game.paused);
		// While paused the square does not move over five frames.
		assertEquals(y, game.objSquare.y, 0);
		assertFalse(game.music.isPlaying());
		host.tap(game.btnPause);
		host.frame();
		assertFalse(game.paused);
		assertTrue(game.objSquare.y > y);
		assertTrue(game.music.isPlaying());
	}

	@Test
	public void musicAndSoundButtonsSwitchOffAndOn() {
		host.menu(0);
		host.tap(game.btnMusic);
		assertFalse(game.musicPlay);
		assertFalse(game.music.isPlaying());
		host.tap(game.btnMusic);
		assertTrue(game.music.isPlaying());
		host.tap(game.btnSound);
		assertFalse(game.soundPlay);
		host.tap(game.btnSound);
		assertTrue(game.soundPlay);
	}

	@Test
	public void menuButtonSavesRunAndReturnsToMenu() {
		host.menu(0);
		game.AddItem(2, game.objSquare.x, game.objSquare.y + game.cs);
		// Two frames pick up the small square, giving the 10 points that the menu button must
		// save.
		host.frames(2);
		host.tap(game.btn);
		assertEquals("menu", game.status);
		assertFalse(game.music.isPlaying());
		assertEquals(View.VISIBLE, host.launcher.adMob.getVisibility());
		assertEquals(10, prefs().getInt("scores1", 0));
	}

	@Test
	public void scoresListTopTenSavedBeforeStartAndBackKeyLeaves() {
		// commit stores the scores before the new host starts; the host built for this instance
		// had started already and never read them.
		prefs().edit().putInt("scores1", 30).putInt("run1", 12).putInt("scores2", 20).putInt("run2", 7).commit();
		host = new GameHost();
		game = host.game;
		host.menu(1);
		String texts = GameHost.texts(game.stage.getRoot()).toString();
		assertTrue(texts, texts.contains("1., Player, 30, 12 m, 2., Player, 20, 7 m, 3., Player, 0, 0 m"));
		// The list always has ten rows, and unused rows show 0 and 0 m.
		assertTrue(texts, texts.contains("10., Player, 0, 0 m"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("menu", game.status);
	}

	@Test
	public void infoShowsHelpAndCredits() {
		host.menu(2);
		String texts = GameHost.texts(game.stage.getRoot()).toString();
		assertTrue(texts, texts.contains("Fly as far as you can., Collect small squares., Collect bonus items., Avoid empty spaces., Touch a screen to move."));
		assertTrue(texts, texts.contains("Ivan Petrov (c) 2017, www.gamestudio.example"));
		host.tap(game.btn);
		assertEquals("menu", game.status);
	}
}

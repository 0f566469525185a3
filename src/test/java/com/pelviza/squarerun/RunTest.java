/*
 * Robolectric tests of what happens during a run, each starting from a fresh host with PLAY
 * already tapped. They move the run on by frames, one-second frames, drags, pinches, taps and the
 * back key, and check the square, camera, tiles, items, score, particles, splash and saved
 * preferences. Items are placed by calling AddItem directly and holes made by clearing a tile's
 * type, found through tileAhead relative to the square. cs, the cell size, is read once the run
 * has started and used as the grid step throughout.
 */
package com.pelviza.squarerun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.graphics.Texture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a run does, each part driven as a player does, from AndroidLauncher. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {
	GameHost host;
	SquareRun game;
	float cs;

	@Before
	public void play() {
		host = new GameHost();
		game = host.game;
		host.menu(0);
		cs = game.cs;
	}

	/** The tile of the square's column, the given rows ahead of it. */
	GameObject tileAhead(int rows) {
		for (GameObject tile : game.masMap)
			if (tile.x == game.objSquare.x && Math.abs(game.objSquare.y + rows * cs - tile.y) < cs / 2) return tile;
		throw new AssertionError("no tile " + rows + " rows ahead");
	}

	@Test
	public void playRunsUpwardAndAddsRowsAhead() {
		assertEquals("game", game.status);
		assertEquals(View.GONE, host.launcher.adMob.getVisibility());
		float y = game.objSquare.y;
		float top = game.masMap.peek().y;
		host.frames(40);
		// Exact equality: the test expects a fixed speed step per frame, whatever the frame's
		// time.
		assertEquals(y + 40 * game.speed, game.objSquare.y, 0);
		// cam.position is the view's centre, so at zoom 1 the view's bottom edge is 3 cells below
		// the square.
		assertEquals(game.objSquare.y + game.H / 2 - 3 * cs, game.cam.position.y, 0);
		assertEquals(4, game.run);
		// The 4 m run count matches the 4 rows added on top of the map.
		assertEquals(top + 4 * cs, game.masMap.peek().y, 0);
		assertTrue(GameHost.texts(game.stage.getRoot()).toString().contains("Score: 0, 4 m"));
	}

	@Test
	public void dragOfHalfACellMovesOneCellEachWay() {
		float x = game.objSquare.x;
		host.touch(MotionEvent.ACTION_DOWN, 240, 600);
		// A drag of half a cell moves one cell; easing back to a quarter keeps it, and back to the
		// start returns it.
		host.touch(MotionEvent.ACTION_MOVE, 240 + cs / 2, 600);
		assertEquals(x + cs, game.objSquare.x, 0);
		host.touch(MotionEvent.ACTION_MOVE, 240 + cs / 4, 600);
		assertEquals(x + cs, game.objSquare.x, 0);
		host.touch(MotionEvent.ACTION_MOVE, 240, 600);
		assertEquals(x, game.objSquare.x, 0);
	}

	@Test
	public void smallSquareGivesTenAndBursts() throws Exception {
		int textures = Texture.getNumManagedTextures();
		game.AddItem(2, game.objSquare.x, game.objSquare.y + cs);
		// game.obj holds the item AddItem placed last.
		GameObject item = game.obj;
		host.frames(2);
		assertEquals(10, game.score);
		assertFalse(game.masItem.contains(item, true));
		assertEquals(1, game.masPar.size);
		assertFalse(game.masPar.first().isComplete());
		// Two one-second frames let the burst effect finish; the plain frame after them removes
		// it.
		host.second();
		host.second();
		host.frame();
		assertEquals(0, game.masPar.size);
		// The texture count back at its start shows the effect's textures were freed.
		assertEquals(textures, Texture.getNumManagedTextures());
	}

	@Test
	public void strongBonusCrossesEmptyTiles() {
		game.AddItem(game.idBonusStrong, game.objSquare.x, game.objSquare.y + cs);
		// A hole two rows ahead, just past the strong bonus one row ahead; 30 frames carry the
		// square over it without a splash.
		tileAhead(2).type = 0;
		host.frames(30);
		assertEquals(game.idBonusStrong, game.objSquare.type);
		assertFalse(game.splash);
	}

	@Test
	public void magnetPullsSmallSquaresAndEndsAfterTenSeconds() throws Exception {
		game.AddItem(game.idBonusMagnet, game.objSquare.x, game.objSquare.y + cs);
		game.AddItem(2, game.objSquare.x + 2 * cs, game.objSquare.y + 2 * cs);
		GameObject near = game.obj;
		game.AddItem(2, game.objSquare.x - 4 * cs, game.objSquare.y + cs);
		GameObject far = game.obj;
		host.frames(2);
		assertTrue(game.objSquare.imgBonus.isVisible());
		// Nine one-second frames after the pickup leave one second, which the square's label shows
		// as "1"; the tenth ends the magnet.
		for (int second = 1; second < 10; second++) host.second();
		assertEquals(20, game.score);
		assertFalse(game.masItem.contains(near, true));
		// The far item, four cells to the side, stays outside the magnet's pull.
		assertTrue(game.masItem.contains(far, true));
		assertEquals("1", game.objSquare.lbl.getText().toString());
		assertEquals(game.idBonusMagnet, game.objSquare.type);
		host.second();
		assertEquals(0, game.objSquare.type);
		assertFalse(game.objSquare.imgBonus.isVisible());
	}

	@Test
	public void emptyTileEndsRunAndCloseSavesScore() {
		game.AddItem(2, game.objSquare.x, game.objSquare.y + cs);
		// A small square one row ahead and a hole three rows ahead, so the run ends with Score 10.
		tileAhead(3).type = 0;
		host.frames(30);
		assertTrue(game.splash);
		int run = game.run;
		assertTrue(GameHost.texts(game.grpSplash).toString().contains("CLOSE, Score: 10, " + run + " m"));
		assertFalse(game.music.isPlaying());
		assertEquals(View.VISIBLE, host.launcher.adMob.getVisibility());

		// Child 1 of the splash group is tapped as its CLOSE button.
		host.tap(game.grpSplash.getChild(1));
		assertFalse(game.splash);
		assertEquals(0, game.score);
		assertEquals(0, game.run);
		assertTrue(game.music.isPlaying());
		assertEquals(View.GONE, host.launcher.adMob.getVisibility());
		SharedPreferences prefs = host.launcher.getSharedPreferences("squarerun", Context.MODE_PRIVATE);
		// The finished run's score and distance are stored as the first entry, keys scores1 and
		// run1.
		assertEquals(10, prefs.getInt("scores1", 0));
		assertEquals(run, prefs.getInt("run1", 0));
	}

	@Test
	public void offTheFieldEndsRunAndBackKeyLeavesForANewRun() {
		// Six whole-cell drags to the right, each a fresh down, move and up, take the square off
		// the field.
		for (int cell = 0; cell < 6; cell++) {
			host.touch(MotionEvent.ACTION_DOWN, 240, 600);
			host.touch(MotionEvent.ACTION_MOVE, 240 + cs, 600);
			host.touch(MotionEvent.ACTION_UP, 240 + cs, 600);
		}
		assertTrue(game.splash);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("menu", game.status);
		host.menu(0);
		float y = game.objSquare.y;
		host.frames(5);
		assertTrue(game.objSquare.y > y);
		host.tap(game.btnPause);
		assertTrue(game.paused);
	}

	@Test
	public void pinchZoomsWithinLimits() {
		host.pinch(100, 300, 15);
		assertEquals(0.5f, game.cam.zoom, 0.001f);
		host.pinch(300, 100, 30);
		// 15 moves are enough to reach the lower zoom limit of 0.5 and 30 to reach the upper one
		// of 3.05.
		assertEquals(3.05f, game.cam.zoom, 0.001f);
	}
}

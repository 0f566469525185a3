/*
 * Builds the launcher activity under Robolectric and acts as the device around it: it reports the
 * GL surface by hand, draws frames on demand and sends taps, drags, pinches and key presses to the
 * game view. Every input helper ends with frame, which draws once and then runs whatever was
 * posted to the main looper, so the game and the Android views both show the input's effect when
 * the helper returns. Tests read the launcher, its graphics and the game straight from the fields,
 * and texts collects label strings for text checks.
 */
package com.pelviza.squarerun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts AndroidLauncher as the host does and plays the device's GL thread and touch screen for it. */
class GameHost {
	/**
	 * The GL object handed to every surface call and onDrawFrame, as the device's GL thread would
	 * pass it.
	 */
	final GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
	final ActivityController<AndroidLauncher> controller;
	final AndroidLauncher launcher;
	final AndroidGraphics graphics;
	final SquareRun game;

	GameHost() {
		// Robolectric's MediaPlayer shadow fails on a data source it has no media info for; an
		// empty default info for every source lets the music load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// setup takes the activity through create, start, resume and to visible.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
		graphics = (AndroidGraphics) launcher.getGraphics();
		game = (SquareRun) launcher.getApplicationListener();
		// Robolectric has no real surface, so its creation and a 480 by 800 size are reported by
		// hand; tap and fingers depend on that 800 height.
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, 480, 800);
		// One frame after the surface calls, so the game has drawn its menu before any test taps
		// it.
		frame();
	}

	void frame() {
		graphics.onDrawFrame(gl);
		// Runs runnables posted to the main thread during the frame, such as the ad's onAdLoaded
		// call and view changes made by the launcher.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	/** A frame that comes a second after the one before it. */
	void second() throws Exception {
		Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
		last.setAccessible(true);
		// libGDX takes the frame's delta time from lastFrameTime, so moving it back by 1e9 ns
		// makes the next delta about one second.
		last.setLong(graphics, System.nanoTime() - 1000000000L);
		frame();
	}

	/** Taps the menu's button n: 0 PLAY, 1 SCORES, 2 INFO. */
	void menu(int n) {
		tap(game.stage.getRoot().findActor("bMenu" + n));
	}

	void touch(int action, float x, float y) {
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		frame();
	}

	void tap(Actor actor) {
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// Screen y grows downward and stage y upward, so 800 - y maps the actor's centre onto the
		// screen; this holds while the stage spans the 800-pixel screen one to one.
		touch(MotionEvent.ACTION_DOWN, at.x, 800 - at.y);
		touch(MotionEvent.ACTION_UP, at.x, 800 - at.y);
	}

	/** Two fingers on a line across the screen, put down the given distance apart and moved to another. */
	void pinch(float from, float to, int moves) {
		fingers(MotionEvent.ACTION_DOWN, 1, from);
		// The pointer index shifted into the action's index bits marks finger 1 as the one going
		// down.
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, from);
		for (int i = 0; i < moves; i++) fingers(MotionEvent.ACTION_MOVE, 2, to);
		fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, to);
		fingers(MotionEvent.ACTION_UP, 1, to);
	}

	private void fingers(int action, int count, float apart) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Fingers sit symmetrically about x = 240, the screen's middle: apart 100 puts finger
			// 0 at 190 and finger 1 at 290; with one finger only the left one exists.
			coords[i].x = 240 + (i == 0 ? -apart : apart) / 2;
			coords[i].y = 600;
		}
		// The rest of obtain's arguments are meta state, button state, x and y precision of 1,
		// device, edge flags, source and flags, all zero.
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		frame();
	}

	void key(int keyCode) {
		// Down and up are both sent so the key makes a whole press.
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame();
	}

	/** The texts of the labels shown in the group and its subgroups. */
	static Array<String> texts(Group group) {
		Array<String> texts = new Array<String>();
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label && actor.isVisible()) texts.add(((Label) actor).getText().toString());
			// Only the label's own visibility is checked, so labels inside a hidden group are
			// still collected.
			if (actor instanceof Group) texts.addAll(texts((Group) actor));
		}
		return texts;
	}
}

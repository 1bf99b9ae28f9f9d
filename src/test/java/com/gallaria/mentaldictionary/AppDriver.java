/*
 * Test helper that plays the host for MainActivity under Robolectric. The constructor builds and
 * sets up the activity, gives DictView's renderer a 480 by 800 surface through a NoOpGL10
 * instance, waits for mOnTextListener, then settles. Input helpers dispatch MotionEvents straight
 * to DictView and write text into the search field. settle joins the latest look-up thread, drains
 * the main looper and draws three frames, so callers can assert right after construction, type or
 * longPress. Private fields are read by reflection through field.
 */
package com.gallaria.mentaldictionary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.gallaria.mentaldictionary.controller.ShowDataManager;
import com.gallaria.mentaldictionary.db.DictWordLinks;
import com.gallaria.mentaldictionary.dict_engine.graphics.HudSceneObject;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject;
import com.gallaria.mentaldictionary.engine.scene.Graphics;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.NoOpGL10;

/**
 * Does the host's part for MainActivity under Robolectric: starts it, gives DictView's renderer its
 * surface and frames through the GL stand-in, types, touches, and waits for the app's threads.
 */
class AppDriver {
	/**
	 * The surface size handed to the renderer; toView and pinch put the view centre at 240, 400.
	 */
	static final int WIDTH = 480, HEIGHT = 800;
	final GL10 gl = NoOpGL10.create();
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final DictView dictView;

	AppDriver() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		dictView = (DictView) activity.findViewById(R.id.dictView);
		// Created and then changed, in the order a GL thread calls them, before any frame is
		// drawn.
		dictView.getRender().onSurfaceCreated(gl, null);
		dictView.getRender().onSurfaceChanged(gl, WIDTH, HEIGHT);
		// Polls until the activity has set mOnTextListener, draining the looper and sleeping 20 ms
		// each round. After 20 seconds the wait ends even if the field is still null.
		long end = System.currentTimeMillis() + 20000;
		while (field(activity, "mOnTextListener") == null && System.currentTimeMillis() < end) {
			idle(20);
		}
		settle();
	}

	static Object field(Object owner, String name) {
		try {
			// getDeclaredField searches only the runtime class itself, not its superclasses, so
			// the name must be declared there.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void idle(long sleepMs) {
		// Runs posted main-looper tasks, gives other threads sleepMs to post more, then runs those
		// as well.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(sleepMs);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	ShowDataManager manager() {
		return (ShowDataManager) field(activity, "showDataManager");
	}

	/** Waits for the last look-up thread, then runs what it posted and a few frames. */
	void settle() {
		// Joins for at most 10 seconds; when the field is null there is nothing to join.
		Thread task = (Thread) field(manager(), "mWordLinksShowingTask");
		if (task != null) {
			try {
				task.join(10000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle(0);
		// The three frames are drawn back to back, with no sleep between them.
		frames(3, 0);
	}

	void frames(int count, long sleepMs) {
		for (int i = 0; i < count; i++) {
			dictView.getRender().onDrawFrame(gl);
			if (sleepMs > 0) {
				idle(sleepMs);
			}
		}
	}

	void type(String text) {
		((android.widget.EditText) activity.findViewById(R.id.abs__search_src_text)).setText(text);
		settle();
	}

	String query() {
		return ((android.widget.EditText) activity.findViewById(R.id.abs__search_src_text)).getText().toString();
	}

	DictWordLinks links() {
		return manager().getLastLinks();
	}

	List<WordSceneObject> words() {
		List<WordSceneObject> list = new ArrayList<WordSceneObject>();
		// Every running object of the main scene is cast to WordSceneObject, so any other kind
		// throws ClassCastException.
		for (Graphics<?, ?, ?> g : dictView.mScene.getRunnedObjects()) {
			list.add((WordSceneObject) g);
		}
		return list;
	}

	WordSceneObject word(String text) {
		for (WordSceneObject w : words()) {
			if (w.getWordData().word.equals(text)) {
				return w;
			}
		}
		return null;
	}

	String hud() {
		List<Graphics<?, ?, ?>> hud = dictView.mHudScene.getRunnedObjects();
		// Only the first HUD object's text is read; an empty HUD gives an empty string.
		return hud.isEmpty() ? "" : ((HudSceneObject) hud.get(0)).getInitData().text.trim();
	}

	/** View coordinates of a scene point, the inverse of SceneEventTranslator's conversion. */
	float[] toView(float x, float y) {
		// For example, with scale 2 and scene offset (0, 0), the scene point (10, 20) maps to view
		// (20 + 240, 400 - 40) = (260, 360), because view y grows downward.
		float scale = dictView.mScene.getPoseData().scale;
		return new float[] {
				(x + dictView.mScene.getPosition().x) * scale + WIDTH / 2f,
				HEIGHT / 2f - (y + dictView.mScene.getPosition().y) * scale };
	}

	void touch(int action, long downTime, long time, float x, float y) {
		// MotionEvent.obtain draws from a pool, so each event is recycled once it has been
		// dispatched.
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
		dictView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at view coordinates. */
	void tap(float[] p) {
		long t = android.os.SystemClock.uptimeMillis();
		// The up comes 50 ms after the down, well short of a long press.
		touch(MotionEvent.ACTION_DOWN, t, t, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, t, t + 50, p[0], p[1]);
		idle(0);
	}

	/** A press held past the long-press timeout, then released. */
	void longPress(float[] p) {
		long t = android.os.SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, p[0], p[1]);
		// Advances the main looper's clock by one second, so delayed callbacks such as the
		// long-press check run between down and up.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_UP, t, android.os.SystemClock.uptimeMillis(), p[0], p[1]);
		settle();
	}

	/** Two fingers at y 400 around x 240 moving from one span to another. */
	void pinch(float fromSpan, float toSpan) {
		long t = android.os.SystemClock.uptimeMillis();
		// Pointer 0 goes down alone at the left end of fromSpan. Step 0 adds pointer 1 with
		// POINTER_DOWN and its index bits set to 1, and steps 1 to 10 move both fingers evenly.
		// From 200 to 300 the span grows 10 per step, and pointer 0's x goes 140, 135 and on to
		// 90.
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].y = 400;
			pc[i].pressure = 1;
		}
		touch(MotionEvent.ACTION_DOWN, t, t, 240 - fromSpan / 2, 400);
		for (int i = 0; i <= 10; i++) {
			float span = fromSpan + (toSpan - fromSpan) * i / 10;
			pc[0].x = 240 - span / 2;
			pc[1].x = 240 + span / 2;
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
			dictView.dispatchTouchEvent(e);
			e.recycle();
		}
		// Pointer 1 lifts first, then the final ACTION_UP lifts pointer 0 at its last x.
		MotionEvent up = MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		dictView.dispatchTouchEvent(up);
		up.recycle();
		touch(MotionEvent.ACTION_UP, t, t + 260, pc[0].x, 400);
	}

	/** Makes a market app able to open the app's rating page. */
	static void marketApp(android.content.Context context) {
		// Registers a resolve result for exactly this ACTION_VIEW market intent, so the package
		// manager reports an activity that can open it.
		android.content.Intent rate = new android.content.Intent(android.content.Intent.ACTION_VIEW,
				android.net.Uri.parse("market://details?id=" + context.getPackageName()));
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "market";
		info.activityInfo.name = "Market";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(rate, info);
	}

	/** Pauses, stops and destroys the activity; a new AppDriver is the next launch. */
	void destroy() {
		// Runs the lifecycle in platform order; preferences written during the run remain for the
		// next driver.
		controller.pause().stop().destroy();
	}
}

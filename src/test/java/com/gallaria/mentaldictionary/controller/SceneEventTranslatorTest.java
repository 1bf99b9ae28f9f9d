/*
 * Checks that SceneEventTranslator turns raw view touches into scene coordinates and gesture
 * events. The scene gets a window size, a zoom of 2 and an offset before it is initialised. A
 * probe object records the point each hit test receives, and the lambda listener records the
 * action, position and delta of every event.
 */
package com.gallaria.mentaldictionary.controller;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLWordDrawer;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordGraphicScene;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject.WordPointData;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject.WordTouchEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneEventTranslatorTest {

	@Test
	public void viewTouchesBecomeSceneCoordinatesUnderZoomAndOffset() {
		WordGraphicScene scene = new WordGraphicScene();
		scene.getInitData().setWinSize(800, 600);
		// The expected numbers fit (600 − 800/2) / 2 − 10 = 90 for x and (600/2 − 100) / 2 = 100
		// for y, so y is flipped about the window centre.
		scene.getPoseData().scale = 2;
		scene.setPosition(10, 0);
		final List<String> probed = new ArrayList<String>();
		WordSceneObject probe = new WordSceneObject() {
			@Override
			public boolean isTouched(WordPointData p) {
				probed.add(p.x + " " + p.y);
				return true;
			}
		};
		probe.setDrawing(new GLWordDrawer(null));
		scene.addObject(probe);
		scene.initObject(null);
		final List<String> events = new ArrayList<String>();
		SceneEventTranslator translator = new SceneEventTranslator(RuntimeEnvironment.getApplication(), scene,
				e -> events.add(e.action + " " + e.x + " " + e.y + " " + e.dX + " " + e.dY));
		View view = new View(RuntimeEnvironment.getApplication());
		translator.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 100, 0));
		// The move is 40 px right and 60 px down in the view. Halved by the zoom and with y
		// flipped, it gives the expected deltas 20 and −30.
		translator.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 640, 160, 0));
		translator.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 640, 160, 0));
		// Only the DOWN touch is hit-tested; the move and the lift do not probe again.
		assertEquals(List.of("90.0 100.0"), probed);
		// MOVE and FLING keep the DOWN position, and the FLING carries the same deltas as the last
		// move.
		assertEquals(List.of("DOWN 90.0 100.0 0.0 0.0", "MOVE 90.0 100.0 20.0 -30.0", "FLING 90.0 100.0 20.0 -30.0"), events);
	}
}

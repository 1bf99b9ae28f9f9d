/*
 * Tests the scene layer: the sliding animation of WordGraphicScene, a word object that still draws
 * and answers hit tests with no box listener, and the life cycle of HUD objects. Recorder logs
 * init, draw and finalize calls, and noDrawing supplies an empty Drawing for objects whose
 * painting is not checked.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.mentaldictionary.engine.animation.Animator;
import com.gallaria.mentaldictionary.engine.scene.DrawData;
import com.gallaria.mentaldictionary.engine.scene.Drawing;
import com.gallaria.mentaldictionary.engine.scene.InitData;
import com.gallaria.mentaldictionary.engine.scene.PoseData;
import com.gallaria.tools.Vec3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	@Test
	public void sceneSlideStopsExactlyAtItsTarget() {
		WordGraphicScene scene = new WordGraphicScene();
		Animator animator = new Animator();
		scene.startMoving(animator, new Vec3(120, -45, 0));
		int frames = 0;
		// The loop runs at most 200 frames of 16 ms (16,000,000 ns) and stops as soon as both
		// coordinates hit the target exactly.
		while (frames < 200 && (scene.getPosition().x != 120 || scene.getPosition().y != -45)) {
			animator.onFrame(16000000);
			frames++;
			// x · −45 = y · 120 keeps the scene on the straight line from the origin to (120,
			// −45); for example, at x 40 the value of y must be −15.
			assertEquals(scene.getPosition().x * -45, scene.getPosition().y * 120, 0.01);
		}
		// A zero tolerance: the slide must end exactly on target, with no overshoot.
		assertEquals(120, scene.getPosition().x, 0);
		assertEquals(-45, scene.getPosition().y, 0);
		// Two more frames after setPosition(0, 0) leave x at 0, so the finished slide no longer
		// moves the scene.
		scene.setPosition(0, 0);
		animator.onFrame(16000000);
		animator.onFrame(16000000);
		assertEquals(0, scene.getPosition().x, 0);
	}

	/** A drawing that draws nothing, for objects whose painting a test does not look at. */
	static <I extends InitData, D extends DrawData, P extends PoseData> Drawing<Object, I, D, P> noDrawing() {
		return new Drawing<Object, I, D, P>() {
			public void init(Object p, I d) { }
			public void setPose(Object p, P d) { }
			public void draw(Object p, long t, D d) { }
			public void restorePose(Object p, P d) { }
			public void finalize(Object p) { }
		};
	}

	@Test
	public void aWordWithNoBoxListenerStillEasesItsBox() {
		WordSceneObject word = new WordSceneObject();
		word.setDrawing(SceneTest.<WordInitData, WordDrawData, PoseData3Dp>noDrawing());
		word.onData(new com.gallaria.mentaldictionary.dict_engine.physics.PhysData2Dp());
		// Drawing with a null painter and empty physics data must not throw, even though no box
		// listener was set.
		word.draw(null, 16000000);
		WordSceneObject.WordPointData point = new WordSceneObject.WordPointData();
		point.x = 1;
		assertTrue(word.isTouched(point));
	}

	/**
	 * Only init, draw and finalize are logged; pose calls are ignored.
	 */
	static class Recorder extends Drawing<Object, HudInitData, DrawData, PoseData2Dp> {
		final List<String> calls;
		final String name;

		Recorder(List<String> calls, String name) {
			this.calls = calls;
			this.name = name;
		}

		public void init(Object painter, HudInitData data) { calls.add(name + " init"); }
		public void setPose(Object painter, PoseData2Dp pose) { }
		public void draw(Object painter, long time, DrawData data) { calls.add(name + " draw"); }
		public void restorePose(Object painter, PoseData2Dp pose) { }
		public void finalize(Object painter) { calls.add(name + " finalize"); }
	}

	@Test
	public void objectsAreInitialisedFinalisedAndDroppedOnThePaintersTurn() {
		List<String> calls = new ArrayList<String>();
		HudGraphicScene scene = new HudGraphicScene();
		scene.setDrawing(SceneTest.<GraphicSceneInitData, DrawData, GraphicScenePoseData>noDrawing());
		HudSceneObject a = new HudSceneObject("a"), b = new HudSceneObject("b");
		a.setDrawing(new Recorder(calls, "a"));
		b.setDrawing(new Recorder(calls, "b"));
		scene.addObject(a);
		// addObject alone does not initialise an object; that waits for the next render draw.
		assertEquals(List.of(), calls);
		scene.onRenderDraw(null, 0);
		scene.onRenderDraw(null, 0);
		// The first render draw initialises a and then draws it. The second only draws, so a is
		// initialised once.
		assertEquals(List.of("a init", "a draw", "a draw"), calls);
		calls.clear();
		scene.clear();
		scene.addObject(b);
		scene.clear();
		// Neither clear nor the add and clear of b calls anything at once.
		assertEquals(List.of(), calls);
		scene.onRenderDraw(null, 0);
		// On the next render draw a is finalised. b, added and cleared between draws, gets no
		// calls at all.
		assertEquals(List.of("a finalize"), calls);
	}
}

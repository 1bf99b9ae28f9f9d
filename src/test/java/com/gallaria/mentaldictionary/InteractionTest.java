/*
 * Plays user gestures against MainActivity through AppDriver and checks what results: the search
 * field's query and focus, each word's draw state and box height, the scene offset and scale, the
 * HUD count and the physics impact pool. Tap points come from each word's scene pose converted to
 * view coordinates, so they land on the words wherever the physics has placed them. Several tests
 * relaunch with destroy and a new AppDriver to check what carries over between runs.
 */
package com.gallaria.mentaldictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.gallaria.mentaldictionary.db.DictWord.WordState.DrawState;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject;
import com.gallaria.mentaldictionary.dict_engine.physics.PhysicsTest;
import com.gallaria.tools.Vec3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Auto-paste, taps, long-press, drag, pinch, back, study state and frames, as a user makes them. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

	private static float[] at(AppDriver d, String word) {
		Vec3 p = d.word(word).getPoseData().getPosition();
		return d.toView(p.x, p.y);
	}

	/**
	 * Setting the clipboard and then pausing and resuming is how the activity sees a return to the
	 * app; settle waits for any look-up that follows.
	 */
	private static void paste(AppDriver d, String text) {
		((ClipboardManager) d.activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("text", text));
		d.controller.pause().resume();
		d.settle();
	}

	private static void back(AppDriver d) {
		d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		d.settle();
	}

	private static boolean searchFocused(AppDriver d) {
		return d.activity.findViewById(R.id.abs__search_src_text).hasFocus();
	}

	@Test
	public void clipboardTextIsPastedAndLookedUpOnResumeAfterTheFirstLaunch() {
		// The first launch is discarded; pasting is expected from the second launch on, which
		// starts with an empty, focused field.
		new AppDriver().destroy();
		AppDriver d = new AppDriver();
		assertEquals("", d.query());
		assertTrue(searchFocused(d));
		paste(d, "play");
		assertEquals("play", d.query());
		assertEquals("play", d.links().getMainDictWord().getData().word);
		assertFalse(searchFocused(d));
		// Each of these clips must leave the query at play with the field still focused: the
		// current query again, a web address, an abbreviation with inner dots, a URL, and a
		// 41-letter string.
		String[] rejected = {"play", "www.site.com", "U.S.", "http://site", "abcdefghijklmnopqrstuvwxyzabcdefghijklmno"};
		for (String text : rejected) {
			paste(d, text);
			assertEquals(text, "play", d.query());
			assertTrue(text, searchFocused(d));
		}
		paste(d, "help.");
		assertEquals("help.", d.query());
	}

	@Test
	public void tapOpensAndClosesTranslationAndTapOnEmptySpaceClosesKeyboard() {
		AppDriver d = new AppDriver();
		d.type("work");
		d.frames(20, 16);
		WordSceneObject work = d.word("work");
		// The typed word's box height is the baseline; a tap must clear typed, set SIMPLE and
		// shrink the box.
		float typedHeight = work.getDrawData().mWordBoxView.rect.height();
		d.tap(at(d, "work"));
		d.frames(20, 16);
		assertFalse(work.getWordState().typed);
		assertEquals(DrawState.SIMPLE, work.getWordState().drawState);
		assertTrue(work.getDrawData().mWordBoxView.rect.height() < typedHeight);
		WordSceneObject worker = d.word("worker");
		float plainHeight = worker.getDrawData().mWordBoxView.rect.height();
		d.tap(at(d, "worker"));
		d.frames(60, 16);
		assertEquals(DrawState.EXPANDED, worker.getWordState().drawState);
		assertTrue(worker.getDrawData().mWordBoxView.rect.height() > plainHeight);
		float[] edge = at(d, "worker");
		// Moves up from the centre by half the box height minus one, since view y grows downward;
		// this point near the top edge must still hit the expanded box.
		edge[1] -= (worker.getDrawData().mWordBoxView.rect.height() / 2 - 1);
		assertTrue(worker.isTouched(pointAt(d, edge)));
		d.tap(at(d, "worker"));
		assertEquals(DrawState.SIMPLE, worker.getWordState().drawState);
		d.activity.findViewById(R.id.abs__search_src_text).requestFocus();
		assertTrue(searchFocused(d));
		// A tap near the view's top-left corner must clear the search field's focus.
		d.tap(new float[] {5, 5});
		assertFalse(searchFocused(d));
	}

	private static WordSceneObject.WordPointData pointAt(AppDriver d, float[] view) {
		WordSceneObject.WordPointData p = new WordSceneObject.WordPointData();
		float scale = d.dictView.mScene.getPoseData().scale;
		// Inverse of AppDriver.toView: remove the 240, 400 centre, divide by the scale, flip y,
		// then subtract the scene offset.
		p.x = (view[0] - AppDriver.WIDTH / 2f) / scale - d.dictView.mScene.getPosition().x;
		p.y = (AppDriver.HEIGHT / 2f - view[1]) / scale - d.dictView.mScene.getPosition().y;
		return p;
	}

	@Test
	public void longPressMakesTheWordTheCentreAndBackUndoesIt() {
		AppDriver d = new AppDriver();
		d.type("work");
		d.frames(20, 16);
		Vec3 worker = new Vec3();
		// The position is copied because later frames may move the word.
		worker.set(d.word("worker").getPoseData().getPosition());
		d.longPress(at(d, "worker"));
		assertEquals("worker", d.links().getMainDictWord().getData().word);
		assertTrue(d.word("work") != null && d.word("homework") == null);
		d.frames(60, 16);
		// Under toView, a word is at the view centre when the scene offset is the negation of its
		// position. With worker at (30, -40), the offset must become (-30, 40).
		assertEquals(-worker.x, d.dictView.mScene.getPosition().x, 0.001);
		assertEquals(-worker.y, d.dictView.mScene.getPosition().y, 0.001);
		back(d);
		assertEquals("work", d.links().getMainDictWord().getData().word);
		d.frames(60, 16);
		assertEquals(0, d.dictView.mScene.getPosition().x, 0.001);
		assertFalse(d.activity.isFinishing());
		// The first back restores the previous main word; once there is no history left, back
		// finishes the activity.
		back(d);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void draggedWordFollowsTheFingerOutsideThePhysicsUntilReleased() {
		AppDriver d = new AppDriver();
		d.type("play");
		d.frames(20, 16);
		WordSceneObject player = d.word("player");
		float[] p = at(d, "player");
		Vec3 start = new Vec3();
		start.set(player.getPoseData().getPosition());
		long t = android.os.SystemClock.uptimeMillis();
		d.touch(MotionEvent.ACTION_DOWN, t, t, p[0], p[1]);
		// Ten moves of 10 px right and 5 px up. The checks expect scale 1, so the word must end
		// 100 right and 50 up in scene units, within 0.5.
		for (int i = 1; i <= 10; i++) {
			d.touch(MotionEvent.ACTION_MOVE, t, t + i * 10, p[0] + i * 10, p[1] - i * 5);
		}
		d.frames(10, 16);
		assertEquals(start.x + 100, player.getPoseData().getPosition().x, 0.5);
		assertEquals(start.y + 50, player.getPoseData().getPosition().y, 0.5);
		d.touch(MotionEvent.ACTION_UP, t, t + 120, p[0] + 100, p[1] - 50);
		start.set(player.getPoseData().getPosition());
		d.frames(30, 16);
		// Once released, the word must drop by more than one unit in y within 30 frames.
		assertTrue(player.getPoseData().getPosition().y < start.y - 1);
	}

	@Test
	public void pinchZoomsWithinLimitsAndTheZoomIsKeptForTheNextStart() {
		AppDriver d = new AppDriver();
		// 200 to 300 is a span ratio of 1.5, and the scale must land between 1.1 and 1.5. Then 100
		// to 400 must clamp at 2, and three pinches from 400 to 180 must clamp at 0.5.
		d.pinch(200, 300);
		float scale = d.dictView.mScene.getPoseData().scale;
		assertTrue(scale > 1.1f && scale < 1.5f);
		d.pinch(100, 400);
		assertEquals(2f, d.dictView.mScene.getPoseData().scale, 0);
		for (int i = 0; i < 3; i++) {
			d.pinch(400, 180);
		}
		assertEquals(0.5f, d.dictView.mScene.getPoseData().scale, 0);
		d.pinch(200, 300);
		scale = d.dictView.mScene.getPoseData().scale;
		// The scale after one more pinch must come back exactly on the next launch.
		d.destroy();
		assertEquals(scale, new AppDriver().dictView.mScene.getPoseData().scale, 0);
	}

	@Test
	public void studyStateSurvivesARestart() {
		AppDriver d = new AppDriver();
		d.type("work");
		// Typing work sets the HUD to 1; the tap on worker and the long press on homework together
		// raise it to 2. After a restart, the count, worker's expanded state and homework's
		// studying value must all remain.
		assertEquals("1", d.hud());
		d.frames(20, 16);
		d.tap(at(d, "worker"));
		d.longPress(at(d, "homework"));
		assertEquals("2", d.hud());
		d.destroy();
		d = new AppDriver();
		d.type("work");
		assertEquals("2", d.hud());
		assertEquals(DrawState.EXPANDED, d.word("worker").getWordState().drawState);
		assertEquals(1, d.word("homework").getWordState().studying);
	}

	@Test
	public void framesMoveWordsToRestWithoutGrowingThePools() {
		AppDriver d = new AppDriver();
		d.type("play");
		List<WordSceneObject> words = d.words();
		float[] before = new float[words.size()];
		for (int i = 0; i < words.size(); i++) {
			before[i] = words.get(i).getPoseData().getPosition().y;
		}
		d.frames(100, 16);
		// The first 100 frames must move some word by more than a unit. The next 100 must move
		// none by more than one, and the impact count read between the two runs must not grow.
		int created = PhysicsTest.createdImpacts();
		boolean moved = false;
		for (int i = 0; i < words.size(); i++) {
			moved |= Math.abs(before[i] - words.get(i).getPoseData().getPosition().y) > 1;
			before[i] = words.get(i).getPoseData().getPosition().y;
		}
		assertTrue(moved);
		d.frames(100, 16);
		for (int i = 0; i < words.size(); i++) {
			assertEquals(before[i], words.get(i).getPoseData().getPosition().y, 1);
		}
		assertEquals(created, PhysicsTest.createdImpacts());
	}
}

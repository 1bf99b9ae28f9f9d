/*
 * Checks that WordWorldCreator puts bodies in the right place when the same links are shown again
 * after a build was interrupted. build wraps links, a links position and the opposite scene
 * position in a WordBuildEvent and passes it to process. The interrupting list sets the thread's
 * interrupt flag whenever its size is read, which interrupts the build of the second links.
 */
package com.gallaria.mentaldictionary.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.mentaldictionary.BitmapFactory;
import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.db.DictWordLinks;
import com.gallaria.mentaldictionary.dict_engine.graphics.DictBitmapDesigner;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordGraphicScene;
import com.gallaria.mentaldictionary.dict_engine.physics.WordBody;
import com.gallaria.mentaldictionary.dict_engine.physics.WordWorld;
import com.gallaria.mentaldictionary.engine.animation.Animator;
import com.gallaria.tools.Vec3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordWorldCreatorTest {

	/**
	 * Every test word has translation "-", weight 0 and a default state, so the words differ only
	 * in their text.
	 */
	private static DictWord word(String text) {
		return DictWord.create(new DictWord.WordData(0, text, "-", 0), DictWord.WordState.createDefault());
	}

	private static void build(WordWorldCreator creator, DictWordLinks links, float x) {
		DictController.WordBuildEvent event = new DictController.WordBuildEvent();
		event.mWordLinks = links;
		event.wordLinksPosition = new Vec3(x, 0, 0);
		// The scene position is the negation of the links position; x 300 gives a scene x of −300.
		event.scenePosition = new Vec3(-x, 0, 0);
		creator.process(event);
	}

	@Test
	public void linksShownAgainAfterAnInterruptedBuildGoToTheirNewPlace() {
		WordGraphicScene scene = new WordGraphicScene();
		scene.getInitData().setWinSize(480, 800);
		WordWorld world = new WordWorld();
		WordWorldCreator creator = new WordWorldCreator(scene, world, new Animator(),
				new DictBitmapDesigner(new DictBitmapDesigner.DesignerParameters(), BitmapFactory.INSTANCE),
				new WordWorldCreator.WordWorldParams());
		List<DictWord> parents = new ArrayList<DictWord>(List.of(word("helper")));
		DictWordLinks shown = DictWordLinks.create(word("help"), new ArrayList<DictWord>(), parents);
		// Used as both the parents and the children list: each size() call interrupts the current
		// thread and reports an empty list.
		List<DictWord> interrupting = new ArrayList<DictWord>() {
			@Override
			public int size() {
				Thread.currentThread().interrupt();
				return 0;
			}
		};
		build(creator, shown, 300);
		// x is where the parent's body first lands while the links sit at 300.
		float x = ((WordBody) world.getBodies().get(0)).getPhysData().position.x;
		build(creator, DictWordLinks.create(word("work"), interrupting, interrupting), 0);
		// Thread.interrupted both checks the flag and clears it, so the third build runs without
		// interruption.
		assertTrue(Thread.interrupted());
		build(creator, shown, 0);
		// Showing the same links at 0 instead of 300 must shift the body by −300; for example, a
		// first x of 350 would become 50. The 0.01 tolerance absorbs float rounding.
		assertEquals(x - 300, ((WordBody) world.getBodies().get(0)).getPhysData().position.x, 0.01);
	}
}

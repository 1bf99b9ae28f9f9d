/*
 * Exercises ShowDataManager against real word-data and word-state helpers. Showing a word runs on
 * a thread held in the private mWordLinksShowingTask field, so await reaches it by reflection and
 * joins it before anything is checked. The DataShowing lambda records the main word, its studying
 * step and expandedCount for each show. The tests cover the undo stack and which words keep their
 * studying step.
 */
package com.gallaria.mentaldictionary.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.db.WordsDataDBHelper;
import com.gallaria.mentaldictionary.db.WordsStateDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowDataManagerTest {
	final Context context = RuntimeEnvironment.getApplication();
	final WordsDataDBHelper data = new WordsDataDBHelper(context, 1, null);
	final WordsStateDBHelper states = new WordsStateDBHelper(context, 1);
	final ShowDataManager manager = new ShowDataManager(data, states);
	final List<String> shown = new ArrayList<String>();
	final ShowDataManager.DataShowing showing = d -> shown.add(d.dictWordLinks.getMainDictWord().getData().word
			+ " " + d.dictWordLinks.getMainDictWord().getState().studying + " " + d.expandedCount);

	/**
	 * The join waits at most 10 s. If the thread is still running after that, the test goes on and
	 * its assertions see whatever has arrived so far.
	 */
	private void await() throws Exception {
		Field f = ShowDataManager.class.getDeclaredField("mWordLinksShowingTask");
		f.setAccessible(true);
		((Thread) f.get(manager)).join(10000);
	}

	/**
	 * Looks the saved state up from a WordData that carries only the word text, with id 0 and no
	 * translation.
	 */
	private int stored(String word) {
		return states.getWordByData(new DictWord.WordData(0, word, null, 0)).getState().studying;
	}

	@Test
	public void typingReplacesTheUndoTopAndAWordShownByIdAddsOne() throws Exception {
		manager.showWordData("work", showing);
		await();
		manager.showWordData("worker", showing);
		await();
		// A typed word replaces the top of the undo stack rather than pushing onto it, so after
		// "work" then "worker" there is nothing to undo.
		assertFalse(manager.unDoWord(showing));
		// Showing a word by its id pushes onto the stack, which is why undo now goes back to
		// "worker".
		manager.showWordData(data.getWordDataLikeList("homework").get(0).id, showing);
		await();
		assertEquals("homework", manager.getLastWord());
		assertTrue(manager.unDoWord(showing));
		await();
		assertEquals("worker", manager.getLastWord());
		assertEquals("worker", shown.get(shown.size() - 1).split(" ")[0]);
		// After one undo the stack is down to a single entry again.
		assertFalse(manager.unDoWord(showing));
	}

	@Test
	public void onlyTheWordTheUserStaysOnKeepsItsStudyingStep() throws Exception {
		manager.showWordData("work", showing);
		await();
		manager.showWordData("worker", showing);
		await();
		// Each typed show reports studying step 1 and expandedCount 1.
		assertEquals(List.of("work 1 1", "worker 1 1"), shown);
		assertEquals(0, states.getExpandedCount());
		manager.showWordData(data.getWordDataLikeList("homework").get(0).id, showing);
		await();
		assertEquals("homework 1 2", shown.get(2));
		// "work", left by typing over it, is stored at step 0. "worker", left by moving on by id,
		// keeps step 1.
		assertEquals(0, stored("work"));
		assertEquals(1, stored("worker"));
		// The state table counts no expanded words until saveLastState runs; after it the count is
		// 2.
		manager.saveLastState();
		assertEquals(2, states.getExpandedCount());
	}
}

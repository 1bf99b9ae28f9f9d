/*
 * Tests WordsStateDBHelper, which keeps each word's draw state and studying step in state_table.
 * rows counts that table's rows directly. The tests show that a default state is not written, that
 * a changed state is written as one row and read back by a fresh helper, and that raising the
 * version discards saved states.
 */
package com.gallaria.mentaldictionary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordsStateDBHelperTest {

	private static int rows(WordsStateDBHelper helper) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT count(*) FROM state_table", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void onlyChangedStatesAreWrittenAndReadBack() {
		WordsStateDBHelper helper = new WordsStateDBHelper(RuntimeEnvironment.getApplication(), 1);
		DictWord.WordData data = new DictWord.WordData(1, "work", "t", 0);
		DictWord word = helper.getWordByData(data);
		helper.saveWordSate(word);
		// Saving an unchanged default state leaves the table empty.
		assertEquals(0, rows(helper));
		word.getState().drawState = DictWord.WordState.DrawState.EXPANDED;
		word.getState().studying = 3;
		// Changing the returned word's state does not affect a new lookup until it is saved, so
		// each getWordByData call returns its own object.
		assertEquals(DictWord.WordState.DrawState.SIMPLE, helper.getWordByData(data).getState().drawState);
		helper.saveWordSate(word);
		assertEquals(1, rows(helper));
		// A second helper on the same file reads the saved values, which shows they reached the
		// database.
		DictWord read = new WordsStateDBHelper(RuntimeEnvironment.getApplication(), 1).getWordByData(data);
		assertEquals(DictWord.WordState.DrawState.EXPANDED, read.getState().drawState);
		assertEquals(3, read.getState().studying);
	}

	@Test
	public void higherStateVersionDropsTheSavedStates() {
		Context context = RuntimeEnvironment.getApplication();
		DictWord.WordData data = new DictWord.WordData(1, "work", "t", 0);
		WordsStateDBHelper old = new WordsStateDBHelper(context, 1);
		DictWord word = old.getWordByData(data);
		word.getState().studying = 2;
		old.saveWordSate(word);
		old.close();
		// The one saved row, with studying step 2, is counted by getExpandedCount.
		assertEquals(1, new WordsStateDBHelper(context, 1).getExpandedCount());
		WordsStateDBHelper upgraded = new WordsStateDBHelper(context, 2);
		// At version 2 the saved row is gone: the count is 0 and the word's studying step is back
		// to 0.
		assertEquals(0, upgraded.getExpandedCount());
		assertTrue(upgraded.getWordByData(data).getState().studying == 0);
	}
}

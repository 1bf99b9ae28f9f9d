/*
 * Drives the whole app through AppDriver, which starts the activity and exposes the query text,
 * the shown DictWordLinks, the scene words and the HUD text. The tests cover three paths: the
 * first start, where the dictionary file is prepared behind a progress dialog, the launch is
 * counted and "hello" is shown; a typed look-up with its parents and children; and unknown or
 * empty text. Each test builds its own AppDriver.
 */
package com.gallaria.mentaldictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.db.DictWordLinks;
import com.gallaria.mentaldictionary.sherlockadaptation.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, look-up of a typed word, unknown or empty text. */
@RunWith(RobolectricTestRunner.class)
public class LookUpTest {

	@Test
	public void firstStartPreparesDictionaryCountsLaunchAndShowsHello() {
		AppDriver d = new AppDriver();
		// The file already exists when the constructor returns, so the dictionary was prepared
		// during start-up.
		assertTrue(d.activity.getDatabasePath("dictionary.db").exists());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(d.activity.getString(R.string.first_run_preparing), shadowOf(dialog).getTitle());
		// This climbs from the search text field to the nearest SearchView ancestor. If there were
		// none, getParent would reach null and the next call would throw, failing the test.
		android.view.ViewParent field = d.activity.findViewById(R.id.abs__search_src_text).getParent();
		while (!(field instanceof SearchView)) {
			field = field.getParent();
		}
		assertTrue(d.activity.findViewById(R.id.adView) != null);
		// launches_count defaults to 0 when absent, so 1 means this start was counted once.
		assertEquals(1, d.activity.getSharedPreferences("app_ads", Context.MODE_PRIVATE).getInt("launches_count", 0));
		assertEquals("hello", d.query());
		assertEquals("hello", d.links().getMainDictWord().getData().word);
		// The scene holds the main word plus one word per parent and per child, and nothing else.
		assertEquals(1 + d.links().getParentsList().size() + d.links().getChildrenList().size(), d.words().size());
	}

	@Test
	public void typedWordIsShownWithTranslationAndCognates() {
		AppDriver d = new AppDriver();
		// The leading spaces are dropped from the query while its case is kept, yet the word found
		// is the lower-case "work".
		d.type("  Work");
		assertEquals("Work", d.query());
		DictWordLinks links = d.links();
		DictWord main = links.getMainDictWord();
		assertEquals("work", main.getData().word);
		assertEquals("работа, труд; работать", main.getData().translation);
		assertTrue(main.getState().typed);
		assertEquals(10, links.getParentsList().size());
		assertEquals("works", links.getParentsList().get(0).getData().word);
		assertEquals("word", links.getChildrenList().get(0).getData().word);
		// 12 = 1 main word + 10 parents + 1 child, by the same count as in the first test.
		assertEquals(12, d.words().size());
		// The two sample words land on opposite sides of y = 0: "worker" below zero and the child
		// "word" above.
		assertTrue(d.word("worker").getPoseData().getPosition().y < 0);
		assertTrue(d.word("word").getPoseData().getPosition().y > 0);
		assertEquals("1", d.hud());
	}

	@Test
	public void unknownWordIsAnUglyBoxWithToastAndEmptyTextClearsTheScene() {
		AppDriver d = new AppDriver();
		d.type("qqq");
		// Unmatched text still yields a main word, marked with UGLY_WORD_ID, and it is the only
		// word in the scene.
		assertEquals(DictWord.WordData.UGLY_WORD_ID, d.links().getMainDictWord().getData().id);
		assertEquals(1, d.words().size());
		assertEquals(d.activity.getString(R.string.no_word_text), ShadowToast.getTextOfLatestToast());
		// Empty text leaves no links at all (null) and clears every scene word.
		d.type("");
		assertNull(d.links());
		assertTrue(d.words().isEmpty());
	}
}

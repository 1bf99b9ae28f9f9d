/*
 * Tests WordsDataDBHelper on the bundled dictionary. It covers extracting the file to
 * dictionary.db and indexing it on first run, re-extraction after a version raise,
 * case-insensitive prefix look-up, and the parent and child lists built from word roots. The
 * listener logs each creation callback so the order of the phases can be asserted. Some tests open
 * the file directly with SQLiteDatabase to inspect or change rows before building a new helper.
 */
package com.gallaria.mentaldictionary.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordsDataDBHelperTest {
	final Context context = RuntimeEnvironment.getApplication();
	final List<String> events = new ArrayList<String>();
	/**
	 * Each callback appends one entry; onUpgrading also records the version it was given.
	 */
	final WordsDataDBHelper.DBCreatingListener listener = new WordsDataDBHelper.DBCreatingListener() {
		public void onUpgrading(int dbVersion) { events.add("upgrading " + dbVersion); }
		public void onExtraction() { events.add("extraction"); }
		public void onIndexing() { events.add("indexing"); }
		public void onExist() { events.add("exist"); }
	};

	@Test
	public void firstRunCopiesTheAssetAndAddsIndexesOnce() {
		new WordsDataDBHelper(context, 1, listener);
		// On first run the order is extraction, then exist, and indexing comes last.
		assertEquals(List.of("extraction", "exist", "indexing"), events);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dictionary.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Both index names are counted in sqlite_master; 2 means neither index is missing.
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='index' AND name IN ('IDX_WORDS_', 'IDX_TRANSLATIONS_')", null);
		c.moveToFirst();
		assertEquals(2, c.getInt(0));
		c.close();
		db.close();
		events.clear();
		// A second helper with the same version only reports exist, with no new extraction or
		// indexing.
		new WordsDataDBHelper(context, 1, listener);
		assertEquals(List.of("exist"), events);
	}

	@Test
	public void lookUpIsACaseInsensitivePrefixMatch() {
		WordsDataDBHelper helper = new WordsDataDBHelper(context, 1, null);
		// "WORK" finds "work", and "Wor" finds "word" first, so matching ignores case and works on
		// prefixes.
		assertEquals("work", helper.getWordDataLikeList("WORK").get(0).word);
		assertEquals("word", helper.getWordDataLikeList("Wor").get(0).word);
		assertEquals("работа, труд; работать", helper.getWordDataLikeList("work").get(0).translation);
		// Unknown text gives an empty list, not null.
		assertTrue(helper.getWordDataLikeList("qqq").isEmpty());
	}

	@Test
	public void cognatesAreClosestFirstAndAtMostTen() {
		WordsDataDBHelper helper = new WordsDataDBHelper(context, 1, null);
		DictWord.WordData work = helper.getWordDataLikeList("work").get(0);
		List<DictWord.WordData> parents = helper.getParents(work);
		assertEquals(10, parents.size());
		assertEquals("works", parents.get(0).word);
		for (int i = 0; i < parents.size(); i++) {
			DictWord.WordData p = parents.get(i);
			// Each parent is longer than four letters and contains "wor" or "ork", the
			// one-letter-shorter roots of "work" (see the roots test).
			assertTrue(p.word, p.word.length() > 4 && (p.word.contains("wor") || p.word.contains("ork")));
			// Weight never decreases down the list, so the closest words come first and "works"
			// has the lowest weight.
			assertTrue(i == 0 || parents.get(i - 1).weight <= p.weight);
		}
		DictWord.WordData homework = helper.getWordDataLikeList("homework").get(0);
		List<String> children = new ArrayList<String>();
		for (DictWord.WordData c : helper.getChildren(homework)) {
			children.add(c.word);
		}
		// The first two children of "homework" are "home" and "work", in either order.
		assertEquals(java.util.Set.of("home", "work"), new java.util.HashSet<String>(children.subList(0, 2)));
		// A word is never its own child, while "rework" is among the children of "homework".
		assertTrue(children.toString(), !children.contains("homework") && children.contains("rework"));
		assertTrue(helper.getParents(helper.getWordDataLikeList("worldwide").get(0)).isEmpty());
	}

	@Test
	public void aCognateWithoutATranslationIsSkipped() {
		// The helper builds the file and is closed before the test edits the file directly.
		new WordsDataDBHelper(context, 1, null).close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dictionary.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// This removes the translation of "works", which was parent 0 of "work".
		db.execSQL("DELETE FROM translations WHERE word_id = (SELECT _id FROM words WHERE word = ?)", new Object[] {"works"});
		db.close();
		WordsDataDBHelper helper = new WordsDataDBHelper(context, 1, null);
		// Without its translation, "works" is skipped and "rework" moves to the front.
		assertEquals("rework", helper.getParents(helper.getWordDataLikeList("work").get(0)).get(0).word);
	}

	@Test
	public void rootsAreTheWordAndItsSubstringsOneShorter() {
		// "apple" gives itself, then itself minus its last letter ("appl"), then minus its first
		// letter ("pple").
		assertArrayEquals(new String[] {"apple", "appl", "pple"}, WordRoots.getSubRoots("apple"));
		// A three-letter word gets no shorter roots.
		assertArrayEquals(new String[] {"cat"}, WordRoots.getSubRoots("cat"));
		assertArrayEquals(new String[] {"work", "wor", "ork"}, new WordRoots("work").getRoots());
	}

	@Test
	public void higherDictionaryVersionExtractsTheDictionaryAgainOnce() {
		new WordsDataDBHelper(context, 1, listener).close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dictionary.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The stored translation is changed so that the test can detect whether the file was
		// extracted again.
		db.execSQL("UPDATE translations SET translation = ? WHERE word_id = (SELECT _id FROM words WHERE word = ?)", new Object[] {"changed", "work"});
		db.close();
		events.clear();
		WordsDataDBHelper upgraded = new WordsDataDBHelper(context, 2, listener);
		// Version 2 reports onUpgrading(2) and then runs the whole first-run sequence.
		assertEquals(List.of("upgrading 2", "extraction", "exist", "indexing"), events);
		// The original translation is back, so the file was replaced from the asset.
		assertEquals("работа, труд; работать", upgraded.getWordDataLikeList("work").get(0).translation);
		upgraded.close();
		events.clear();
		new WordsDataDBHelper(context, 2, listener);
		// A later helper at the same version 2 only reports exist.
		assertEquals(List.of("exist"), events);
	}
}

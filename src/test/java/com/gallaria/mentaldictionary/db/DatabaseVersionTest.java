package com.gallaria.mentaldictionary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 15: higher database versions re-extract the dictionary and drop the saved states. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseVersionTest {
	final Context context = RuntimeEnvironment.getApplication();
	final List<String> events = new ArrayList<String>();
	final WordsDataDBHelper.DBCreatingListener listener = new WordsDataDBHelper.DBCreatingListener() {
		public void onUpgrading(int dbVersion) { events.add("upgrading " + dbVersion); }
		public void onExtraction() { events.add("extraction"); }
		public void onIndexing() { events.add("indexing"); }
		public void onExist() { events.add("exist"); }
	};

	@Test
	public void higherDictionaryVersionExtractsTheDictionaryAgainOnce() {
		new WordsDataDBHelper(context, 1, listener).close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dictionary.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE translations SET translation = ? WHERE word_id = (SELECT _id FROM words WHERE word = ?)", new Object[] {"changed", "work"});
		db.close();
		events.clear();
		WordsDataDBHelper upgraded = new WordsDataDBHelper(context, 2, listener);
		assertEquals(List.of("upgrading 2", "extraction", "exist", "indexing"), events);
		assertEquals("работа, труд; работать", upgraded.getWordDataLikeList("work").get(0).translation);
		upgraded.close();
		events.clear();
		new WordsDataDBHelper(context, 2, listener);
		assertEquals(List.of("exist"), events);
	}

	@Test
	public void higherStateVersionDropsTheSavedStates() {
		DictWord.WordData data = new DictWord.WordData(1, "work", "t", 0);
		WordsStateDBHelper old = new WordsStateDBHelper(context, 1);
		DictWord word = old.getWordByData(data);
		word.getState().studying = 2;
		old.saveWordSate(word);
		old.close();
		assertEquals(1, new WordsStateDBHelper(context, 1).getExpandedCount());
		WordsStateDBHelper upgraded = new WordsStateDBHelper(context, 2);
		assertEquals(0, upgraded.getExpandedCount());
		assertTrue(upgraded.getWordByData(data).getState().studying == 0);
	}
}

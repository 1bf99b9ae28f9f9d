/*
 * Keeps each word's display state (simple or expanded, plus a studying integer) in a SQLite table
 * with one row per word, and keeps a map in front of it. Reads go through getWordByData, which
 * tries the map, then the database, then a default state, and hands back a copy of what it finds.
 * Writes go through saveWordSate, which compares the new state with the cached one and touches the
 * database only when they differ. The public methods are synchronized because they share that map,
 * and every database access opens and closes its own connection.
 */
package com.gallaria.mentaldictionary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordsStateDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "words_state";
	
	private static final String STATE_TABLE = "state_table";
	/**
	 * Because word is UNIQUE, SAVE_WORD_STATE_SQL replaces an existing row for the word instead of
	 * adding a second one.
	 */
	private static final String CREATE_WORDS_STATE_TABLE_SQL = 
		"CREATE TABLE " + STATE_TABLE + "( word TEXT UNIQUE, expanded BOOLEAN, studying INTEGER)";
	
	private static final String GET_WORD_STATE_SQL 
		= "SELECT expanded, studying FROM " + STATE_TABLE +  " WHERE word == ?";
	private static final String SAVE_WORD_STATE_SQL 
		= "INSERT OR REPLACE INTO " + STATE_TABLE + " (word, expanded, studying) values (?, ?, ?)";
	
	/**
	 * Counts the rows whose studying value is above zero; the expanded column plays no part in it.
	 */
	private static final String GET_EXPANDED_COUNT_SQL 
		= "SELECT count(*) FROM " + STATE_TABLE + " WHERE studying > 0";
	
	/**
	 * Holds one WordState per word that has been read or saved, and no entry is ever removed;
	 * callers get copies, never these objects.
	 */
	Map<String, DictWord.WordState>  StateCache = new HashMap<String, DictWord.WordState>();
	
	public WordsStateDBHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_WORDS_STATE_TABLE_SQL);
		Log.v("state db", "created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, so every saved state is lost and the table starts empty
		// again.
		String delete_state_table_sql = "DROP TABLE IF EXISTS " + STATE_TABLE;
		db.execSQL(delete_state_table_sql);
		onCreate(db);
	}

	public synchronized DictWord getWordByData(DictWord.WordData wordData) {
		String word = wordData.word;
		DictWord.WordState oldWordState = StateCache.get(word);
		if (oldWordState == null) {
			oldWordState = getWordStateFromDB(word);
			// A word with no row gets a default state, which is cached but not written, so later
			// lookups skip the database.
			if (oldWordState == null) oldWordState = DictWord.WordState.createDefault();
			
			StateCache.put(word, oldWordState);
		}		
		// Returning a copy keeps caller edits out of the cache, which saveWordSate needs in order
		// to notice that a state has changed.
		return DictWord.create(wordData, DictWord.WordState.copy(oldWordState));
	}

	private DictWord.WordState getWordStateFromDB(String word) {
		String[] paramsString = {word};
		
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery(GET_WORD_STATE_SQL, paramsString);
		
		cursor.moveToFirst();
		DictWord.WordState res = null;
        // With no matching row, moveToFirst leaves the cursor after the last row and the method
        // returns null.
        if (!cursor.isAfterLast()) {
            res = cursorToWordState(cursor);            
        }
        cursor.close();
        database.close();
        
		return res;
	}
	
	public synchronized int getExpandedCount() {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery(GET_EXPANDED_COUNT_SQL, null);
		
		cursor.moveToFirst();
		int res = 0;
        if (!cursor.isAfterLast()) {
        	if (cursor.getColumnCount() == 1)
        		res = cursor.getInt(0);
        }
        cursor.close();
        database.close();
        
		return res;
	}

	private DictWord.WordState cursorToWordState(Cursor cursor) {
		DictWord.WordState res = null;
		// Anything but exactly two columns gives null, and the caller then falls back to the
		// default state.
		if (cursor.getColumnCount() == 2) {
			// A stored expanded value of 0 maps to SIMPLE and any other value maps to EXPANDED.
			res = new DictWord.WordState(
				(cursor.getInt(0) == 0) ? DictWord.WordState.DrawState.SIMPLE : DictWord.WordState.DrawState.EXPANDED,
				 cursor.getInt(1));
		}
		return res;
	}


	/**
	 * Saves the main word, then its parents, then its children; a word that appears twice is
	 * written at most once, because the second call finds it equal to the cached state.
	 */
	public synchronized void saveLinksStates(DictWordLinks wordLinks) {
		DictWord dictWord = wordLinks.getMainDictWord();		
		saveWordSate(dictWord);

		for (DictWord parentWord : wordLinks.getParentsList()) {
			saveWordSate(parentWord);
		}
		
		for (DictWord childWord : wordLinks.getChildrenList()) {
			saveWordSate(childWord);
		}		
	}

	public synchronized void saveWordSate(DictWord dictWord) {
		String word = dictWord.getData().word;
		DictWord.WordState newWordState = dictWord.getState();
		
		DictWord.WordState oldWordState = StateCache.get(word);
		// For an uncached word the comparison is made against a default state, so a word whose
		// state is still the default is never written.
		if (oldWordState == null) {
			oldWordState = DictWord.WordState.createDefault();
			StateCache.put(word, oldWordState);
		}
		
		if (!oldWordState.equals(newWordState)) {
			// The cached entry is updated in place before the write, so later reads see the new
			// state at once.
			oldWordState.set(newWordState);
			saveWordSateToDB(word, newWordState);
		}
	}

	private void saveWordSateToDB(String word, DictWord.WordState wordState) {
		// EXPANDED is stored as "1" and anything else as "0"; studying is stored as its decimal
		// text, for example 3 becomes "3".
		String[] paramsString = {word, String.valueOf(
			(wordState.drawState == DictWord.WordState.DrawState.EXPANDED) ? 1 : 0), 
			String.valueOf(wordState.studying) };
		
		SQLiteDatabase database = getWritableDatabase();
		database.execSQL(SAVE_WORD_STATE_SQL, paramsString);
		database.close();
	}

	public synchronized List<DictWord> getWordList(List<DictWord.WordData> wordDataList) {
		List<DictWord> dictWordList = new ArrayList<DictWord>();
		for (DictWord.WordData wordData : wordDataList) {					
			DictWord dictWord = getWordByData(wordData);
			dictWordList.add(dictWord);
		}
		return dictWordList;
	}
	
}

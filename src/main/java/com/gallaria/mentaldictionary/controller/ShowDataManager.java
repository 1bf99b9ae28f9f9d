/*
 * Looks up a dictionary word with its parent and child words on a background thread, hands the
 * result to a caller's callback, and keeps an undo history of shown words. Each request (typed
 * text, word id or undo) interrupts the previous worker and starts a new ShowThread. Workers take
 * startLocker in turn, so only one does lookups at a time. Before building new links, a worker
 * saves the state of the previously shown links. Only a worker that finishes uninterrupted stores
 * its result as lastWordLinks, and the single ShowData instance is refilled for every callback.
 */
package com.gallaria.mentaldictionary.controller;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.db.DictWord.WordData;
import com.gallaria.mentaldictionary.db.DictWordLinks;
import com.gallaria.mentaldictionary.db.WordsDataDBHelper;
import com.gallaria.mentaldictionary.db.WordsStateDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowDataManager {
	/**
	 * Called from the worker thread inside ShowThread.run, not from the thread that made the
	 * request.
	 */
	public static interface DataShowing {
		public void show(ShowData showData);
	}

	/**
	 * One instance, mShowData, is filled and passed on every call, so the next result overwrites
	 * its fields.
	 */
	public static class ShowData {
		public DictWordLinks dictWordLinks = null;
		public int expandedCount = 0;
	}

	/**
	 * Newest worker; every new request interrupts it before replacing it.
	 */
	private volatile ShowThread mWordLinksShowingTask = null;
	/**
	 * Links of the last result whose worker was not interrupted. They are saved before the next
	 * lookup and by saveLastState.
	 */
	private DictWordLinks lastWordLinks = null;

	private final WordsStateDBHelper mWordsStateDBHelper;
	private final WordsDataDBHelper mWordsDataDBHelper;

	private final ShowData mShowData = new ShowData();

	/**
	 * True after a typed result has been fully shown. onSaveLastLinks reverses that word's
	 * studying increment only in this case, then clears the flag.
	 */
	private volatile boolean lastShowed = true;
	private final static boolean EXPAND_TYPED = true;

	/**
	 * ShowThread.run holds this lock for its whole body, so a newer worker waits until the running
	 * one returns, then skips its work if it was interrupted meanwhile.
	 */
	private final Object startLocker = new Object();

	/**
	 * Undo history; the last element is the word currently shown.
	 */
	private final List<String> unDoWords = Collections
			.synchronizedList(new ArrayList<String>());
	/**
	 * Set after a typed result so that remplaceLastWord overwrites the top entry, letting
	 * successive typed texts share one undo slot.
	 */
	private boolean lastActionIsTyping = false;

	public ShowDataManager(WordsDataDBHelper wordsDataDBHelper,
			WordsStateDBHelper wordsStateDBHelper) {
		this.mWordsDataDBHelper = wordsDataDBHelper;
		this.mWordsStateDBHelper = wordsStateDBHelper;
	}

	public void showWordData(final CharSequence text,
			final DataShowing dataShowing) {
		{
			Thread oldTask = mWordLinksShowingTask;
			if (oldTask != null) {
				oldTask.interrupt();
			}
		}
		mWordLinksShowingTask = new ShowThread() {
			@Override
			protected void show(DictWordLinks newWordLinks) {
				if (!Thread.currentThread().isInterrupted()) {

					int expandCorr = 0;
					if (EXPAND_TYPED) {
						if (newWordLinks != null) {
							DictWord mainWord = newWordLinks
									.getMainDictWord();
							DictWord.WordState mainWordState = mainWord
									.getState();

							// The shown main word gets studying raised by one. If it was 0, the
							// displayed count gets 1 extra: studying 0 and a stored count of 5
							// give expandedCount 6.
							int mainExpanded = mainWordState.studying;
							mainWordState.studying = mainExpanded + 1;
							expandCorr = mainExpanded == 0 ? 1 : 0;

							DictWord.WordState wordState = newWordLinks
									.getMainDictWord().getState();
							wordState.typed = true;
						}
					}
					int expCount = mWordsStateDBHelper.getExpandedCount();

					mShowData.dictWordLinks = newWordLinks;
					mShowData.expandedCount = expCount + expandCorr;
					dataShowing.show(mShowData);

					// The history and flags change only if no newer request interrupted this
					// worker during the callback.
					if (!Thread.currentThread().isInterrupted()) {
						if (newWordLinks != null) {
							remplaceLastWord(newWordLinks.getMainDictWord()
									.getData().word);
						}
						lastActionIsTyping = true;
						lastShowed = true;
					}
				}
			}

			@Override
			protected WordData getMainWordData() {
				WordData data = null;

				// Empty text leaves data null, and run then shows null links.
				if (text.length() != 0) {
					List<WordData> list = mWordsDataDBHelper
							.getWordDataLikeList(text.toString());

					if (list.size() > 0) {
						data = list.get(0);
					} else {
						if (text.length() > 0) {
							int maxLength = mWordsDataDBHelper
									.getMaxWordLength();
							String word = text.length() > maxLength ? text
									.subSequence(0, maxLength).toString()
									: text.toString();

							// With no match, a word with UGLY_WORD_ID is built from the text, cut to the
							// longest stored length. For example, 25 characters with a maximum of
							// 20 keeps the first 20.
							data = new WordData(WordData.UGLY_WORD_ID, word, null, 0);
						}
					}
				}

				return data;
			}

			@Override
			protected void onSaveLastLinks(DictWordLinks lastWordLinks) {
				// Reverses the studying increment that show made for the previous typed word; run
				// calls this just before saving that word's links state.
				if (EXPAND_TYPED && lastActionIsTyping && lastShowed
						&& lastWordLinks != null) {

					DictWord mainWord = lastWordLinks.getMainDictWord();
					DictWord.WordState mainWordState = mainWord.getState();

					mainWordState.studying--;
				}

				lastShowed = false;
			}
		};
		mWordLinksShowingTask.start();
	}

	public void showWordData(final long wordID, final DataShowing dataShowing) {
		{
			ShowThread oldTask = mWordLinksShowingTask;
			if (oldTask != null) {
				oldTask.interrupt();
			}
		}
		mWordLinksShowingTask = new ShowThread() {
			@Override
			protected void show(DictWordLinks newWordLinks) {
				if (!Thread.currentThread().isInterrupted()) {

					int expandCorr = 0;
					if (EXPAND_TYPED) {
						if (newWordLinks != null) {
							DictWord mainWord = newWordLinks
									.getMainDictWord();
							DictWord.WordState mainWordState = mainWord
									.getState();

							int mainExpanded = mainWordState.studying;
							mainWordState.studying = mainExpanded + 1;
							expandCorr = mainExpanded == 0 ? 1 : 0;
						}
					}
					int expCount = mWordsStateDBHelper.getExpandedCount();

					mShowData.dictWordLinks = newWordLinks;
					mShowData.expandedCount = expCount + expandCorr;
					dataShowing.show(mShowData);

					// An interrupted callback reverses the studying increment. run then leaves
					// lastWordLinks unchanged, because the worker is interrupted.
					if (Thread.currentThread().isInterrupted()) {
						if (EXPAND_TYPED && newWordLinks != null) {
							DictWord mainWord = newWordLinks.getMainDictWord();
							DictWord.WordState mainWordState = mainWord
									.getState();
							mainWordState.studying--;
						}
					} else {
						// Results shown by id are appended to the history instead of replacing the
						// top entry.
						if (newWordLinks != null) {
							rememberLastWord(newWordLinks.getMainDictWord()
									.getData().word);
						}
						lastActionIsTyping = false;
					}
				}
			}

			@Override
			protected WordData getMainWordData() {
				return mWordsDataDBHelper.getWordData(wordID);
			}
		};
		mWordLinksShowingTask.start();
	}

	/**
	 * Appends only if the word differs from the top: [a, b] plus b stays [a, b].
	 */
	public synchronized void rememberLastWord(String word) {

		int size = unDoWords.size();
		if (size <= 0 || !unDoWords.get(size - 1).equals(word)) {
			unDoWords.add(word);
		}
	}

	/**
	 * After typing, the top entry is overwritten: [a, b] with c becomes [a, c]. Otherwise the word
	 * is appended as in rememberLastWord.
	 */
	public synchronized void remplaceLastWord(String word) {
		int size = unDoWords.size();
		if (size > 0 && lastActionIsTyping) {
			unDoWords.set(size - 1, word);
		} else {
			rememberLastWord(word);
		}
	}

	/**
	 * Needs at least two entries: the top is dropped and the new top is shown, so [a, b, c]
	 * becomes [a, b] and shows b. With one or no entry nothing happens and false is returned.
	 */
	public synchronized boolean unDoWord(final DataShowing dataShowing) {
		boolean canUndo = unDoWords.size() > 1;
		if (canUndo) {
			// delete last
			unDoWords.remove(unDoWords.size() - 1);
			final String lastWord = unDoWords.get(unDoWords.size() - 1);

			{
				Thread oldTask = mWordLinksShowingTask;
				if (oldTask != null) {
					oldTask.interrupt();
				}
			}
			mWordLinksShowingTask = new ShowThread() {
				@Override
				protected void show(DictWordLinks newWordLinks) {
					if (!Thread.currentThread().isInterrupted()) {

						int expCount = mWordsStateDBHelper.getExpandedCount();

						mShowData.dictWordLinks = newWordLinks;
						mShowData.expandedCount = expCount;
						dataShowing.show(mShowData);

						if (!Thread.currentThread().isInterrupted()) {
							lastActionIsTyping = false;
						}
					}
				}

				@Override
				protected WordData getMainWordData() {
					WordData data = null;

					{
						// The stored word is looked up the same way as typed text; with no match
						// and a non-empty word, a placeholder with UGLY_WORD_ID is built.
						List<WordData> list = mWordsDataDBHelper
								.getWordDataLikeList(lastWord);
						if (list.size() > 0) {
							data = list.get(0);
						} else if (lastWord.length() > 0) {

							data = new WordData(WordData.UGLY_WORD_ID, lastWord, null, 0);
						}
					}
					return data;
				}
			};
			mWordLinksShowingTask.start();
			// Cleared right away as well, so a remplaceLastWord call before the worker finishes
			// appends instead of overwriting.
			lastActionIsTyping = false;
		}
		return canUndo;
	}

	/**
	 * Persists the last completed links; run does the same for them at the start of every new
	 * lookup.
	 */
	public void saveLastState() {
		if (lastWordLinks != null) {
			mWordsStateDBHelper.saveLinksStates(lastWordLinks);
		}
	}

	public void interruptLastShowing() {

		if (mWordLinksShowingTask != null) {
			mWordLinksShowingTask.interrupt();
		}
	}

	public String getLastWord() {
		return unDoWords.size() > 0 ? unDoWords.get(unDoWords.size() - 1) : "";
	}

	public DictWordLinks getLastLinks() {
		return lastWordLinks;
	}

	/**
	 * Subclasses supply how the main word is found and how the result is shown; run does the
	 * shared loading and saving.
	 */
	abstract class ShowThread extends Thread {

		/**
		 * Kept alongside the thread's own flag, which can be cleared when a blocking call throws
		 * InterruptedException; this one stays set once interrupt is called.
		 */
		private volatile boolean myInterupted = false;

		@Override
		public void run() {
			Thread.currentThread().setPriority(MAX_PRIORITY);
			synchronized (startLocker) {
				if (!isInterrupted()) {

					DictWord.WordData data = getMainWordData();

					DictWordLinks newlinks = null;

					// Previous links are saved even when the new lookup finds no data.
					if (lastWordLinks != null) {
						onSaveLastLinks(lastWordLinks);
						mWordsStateDBHelper.saveLinksStates(lastWordLinks);
					}

					// Interruption is checked after each database call. A worker that returns
					// early neither calls show nor replaces lastWordLinks.
					if (data != null) {
						if (isInterrupted()) {
							return;
						}

						DictWord mainWord = mWordsStateDBHelper
								.getWordByData(data);

						if (isInterrupted()) {
							return;
						}
						List<WordData> parentData = mWordsDataDBHelper
								.getParents(data);
						if (isInterrupted()) {
							return;
						}
						List<WordData> childrenData = mWordsDataDBHelper
								.getChildren(data);
						if (isInterrupted()) {
							return;
						}

						List<DictWord> parents = mWordsStateDBHelper
								.getWordList(parentData);

						if (isInterrupted()) {
							return;
						}

						List<DictWord> childrens = mWordsStateDBHelper
								.getWordList(childrenData);
						if (isInterrupted()) {
							return;
						}

						newlinks = DictWordLinks.create(mainWord, childrens,
								parents);
					}

					show(newlinks);

					// Only an uninterrupted worker stores its links, so saveLastState and the next
					// run save the last result that was fully shown.
					if (!isInterrupted()) {
						lastWordLinks = newlinks;
					}
				}
			}

		}

		@Override
		public void interrupt() {
			myInterupted = true;
			super.interrupt();
		}

		@Override
		public boolean isInterrupted() {
			return myInterupted || super.isInterrupted();
		}

		protected abstract WordData getMainWordData();

		protected abstract void show(DictWordLinks newWordLinks);

		protected void onSaveLastLinks(DictWordLinks lastWordLinks) {
		}
	}
}

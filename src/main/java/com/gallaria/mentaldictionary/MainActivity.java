/*
 * Main screen hosting DictView and a search action view. onCreate starts a background task that
 * opens the dictionary and word-state databases. When the task finishes, the view gets the
 * ShowDataManager, becomes the text listener and shows an initial word. After that, each change in
 * the search text is forwarded to it. On resume and on menu creation, clipboard text may be pasted
 * into the search box. Billing callbacks decide whether the ad view is shown and whether the
 * disable-ads menu item is offered.
 */
package com.gallaria.mentaldictionary;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.gallaria.mentaldictionary.controller.SceneEventTranslator;
import com.gallaria.mentaldictionary.controller.ShowDataManager;
import com.gallaria.mentaldictionary.db.WordsDataDBHelper;
import com.gallaria.mentaldictionary.db.WordsStateDBHelper;
import com.gallaria.mentaldictionary.sherlockadaptation.SearchView;

public class MainActivity extends SherlockActivity implements 
	SceneEventTranslator.EmptyClickListener, BillingHalper.PurchaseListener {
	private static final String HELLO_WORD = "hello";
	/**
	 * Dialog button handler that starts the ad-disabling purchase; AdsListener passes it to
	 * AppAdviser.
	 */
	DialogInterface.OnClickListener listener;
	/**
	 * Controls whether clipboard text is pasted into the search box on resume and menu creation.
	 */
	private static boolean autoPaste = true;
	/**
	 * Enables stripping a leading space from typed queries and putting pasted text into the query.
	 */
	private static final boolean WITHOUT_FIRST_SPACE = true;
	/**
	 * Clipboard text longer than this is not pasted.
	 */
	private static final int MAX_WORD_LENGTH = 40;
	/**
	 * When true, the first launch uses HELLO_WORD in place of the clipboard text.
	 */
	private static final boolean DEBUG = true;
	protected ActionBarSherlock sherlock = ActionBarSherlock.wrap(this);
	private ShowDataManager showDataManager = null;
	private DictView mDictView;
	private OnTextListener mOnTextListener;
	private ProgressDialog mProgressDialog = null;
	private SearchView searchView;
	private final String TEST_DEVICE_ID = "TEST_DEVICE_ID_PLACEHOLDER";
	private BillingHalper mBillingHalper;
	/**
	 * Last non-empty clipboard text seen. The same text is not pasted again on later resumes.
	 */
	private String previousClipBoardText = "";
	/**
	 * Set by AdsListener after an ad is received; used to decide whether the disable-ads item is
	 * visible.
	 */
	boolean adsIsShowing = false;

	public MainActivity() {
		// Built in the constructor but uses mBillingHalper, which is assigned in onCreate; the
		// click can only happen afterward.
		listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mBillingHalper.buyAdsDisabling();
				Log.i("billing", "disable ads advising");
			}
		};
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppAdviser.app_launched(this);
		mDictView = (DictView) findViewById(R.id.dictView);
		mDictView.setEmptyClickListener(this);
		Resources res = getResources();
		int dictionaryDBVersion = res.getInteger(R.integer.dictionry_db_version);
		int wordsStateDBVersion = res.getInteger(R.integer.words_state_db_version);
		// Database versions reach doInBackground as params[0] and params[1].
		new DBInitTask().execute(dictionaryDBVersion, wordsStateDBVersion);
		mBillingHalper = new BillingHalper(this, this);
	}

	private void showAdView() {
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);
		// The listener is attached before loading so onReceiveAd can react to this request.
		adView.setAdListener(new AdsListener(this));
		adView.loadAd(new AdRequest().addTestDevice(TEST_DEVICE_ID));
		Log.i("adView", "showing");
	}
	
	private void hideAdView() {
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.stopLoading();
		adView.setVisibility(View.INVISIBLE);
		Log.i("adView", "hiding");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBillingHalper.close();
		BitmapFactory.INSTANCE.clearCache();
		mDictView.close();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// searchView is still null on the first resume, so onCreateOptionsMenu also calls
		// updateSearching.
		updateSearching();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (showDataManager != null) {
			showDataManager.saveLastState();
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (mDictView != null) {
			mDictView.saveState();
		}
	}

	/**
	 * Returns true only when clipboard text was accepted and put into the query. Any non-empty
	 * text still becomes previousClipBoardText. Example: copying "cat" pastes it once; the next
	 * resume sees "cat" again and returns false.
	 */
	private boolean pastedFromClipoard() {
		boolean pastedIsFinded = false;
		if (searchView != null) {
			String copiedText = pasteFromClipBoard();
			if (DEBUG) {
				if (AppAdviser.isFirstLaunch()) {
					copiedText = HELLO_WORD;
				}
			}
			if (copiedText.length() != 0) {
				if (pastWordIsEnabled(copiedText)) {
					if (WITHOUT_FIRST_SPACE) {
						searchView.setQuery(copiedText, false);
						searchView.selectAll();
					}
					pastedIsFinded = true;
				}
				previousClipBoardText = copiedText;
			}
		}
		return pastedIsFinded;
	}

	private boolean pastWordIsEnabled(String text) {
		boolean pastedWordIsEnabled = !isUrl(text)
				&& text.length() <= MAX_WORD_LENGTH
				&& !text.equals(previousClipBoardText);
		return pastedWordIsEnabled;
	}

	/**
	 * Treats text as a URL if it contains "://" or a dot anywhere but the last position. "a.b"
	 * counts as a URL, while "end." and "word" do not.
	 */
	private static boolean isUrl(String text) {
		int dotPose = text.indexOf(".");
		boolean isUrl = text.contains("://")
				|| ((dotPose >= 0) && (dotPose < text.length() - 1));
		return isUrl;
	}

	public void setOnTextListener(OnTextListener onTextListener) {
		mOnTextListener = onTextListener;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main_menu, menu);
		MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		final SearchView.SearchAutoComplete mQueryTextView = (SearchView.SearchAutoComplete) searchView
				.findViewById(R.id.abs__search_src_text);
		// Each text change goes to mOnTextListener, which is null until database setup finishes.
		mQueryTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mOnTextListener != null) {
					mOnTextListener.onText(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete fires the watcher again, so repeated leading spaces are removed one
				// at a time.
				if (WITHOUT_FIRST_SPACE) {
					if (s.length() > 0 && s.charAt(0) == ' ') {
						s.delete(0, 1);
					}
				}
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returns false so default submit handling still runs after the keyboard is
				// hidden.
				hideKeyboard();
				return false;
			}
		});
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				Log.e("onFocusChange", "" + hasFocus);
				// Selecting everything on focus lets new typing replace the previous query.
				if (hasFocus) {
					mQueryTextView.selectAll();
				}
			}
		});
		searchView.setQueryHint(getResources().getString(R.string.edit_text_hint));
		searchView.setFocusable(true);
		updateSearching();
		return true;
	}

	/**
	 * A successful paste hides the keyboard; otherwise the keyboard is shown to prompt typing.
	 */
	private void updateSearching() {
		if (autoPaste) {
			if (searchView != null) {
				if (pastedFromClipoard()) {
					hideKeyboard();
				} else {
					showKeyboard();
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem adsItem = menu.findItem(R.id.menu_disable_ads);
		// The disable-ads item is offered only while a purchase is possible and an ad has been
		// received.
		if (disableAdsIsPosible && adsIsShowing) {
			adsItem.setVisible(true);
		} else {
			adsItem.setVisible(false);
		}
		if (!AppAdviser.ratingIsPossible(this)) {
			MenuItem item  = menu.findItem(R.id.menu_rate_app);
			item.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_disable_ads:
			disableAds();
			break;
		case R.id.menu_rate_app:
			AppAdviser.showRateDialog(this);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Cleared when the ad-removal purchase is reported or billing setup fails.
	 */
	private boolean disableAdsIsPosible = true;

	private void disableAds() {
		mBillingHalper.buyAdsDisabling();
		Log.i("billing", "disable ads action");
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The billing helper gets the purchase flow result first; unhandled results go to the
		// default handling.
		if (!mBillingHalper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.e("act", "onActivityResult handled by IABUtil.");
		}
	}

	void showKeyboard() {
		if (searchView != null) {
			searchView.setIconified(false);
			// ADJUST_RESIZE resizes the window for the keyboard instead of covering the scene.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			searchView.requestFocus();
		}
	}

	private void hideKeyboard()
	{
		if (searchView != null) {
			searchView.setIconified(true);
		}
	}
	
	/**
	 * Creates the database helpers off the UI thread. Their setup callbacks publish messages that
	 * drive a progress dialog on the UI thread.
	 */
	private class DBInitTask extends AsyncTask<Integer, CharSequence, String> implements WordsDataDBHelper.DBCreatingListener {

		@Override
		protected void onProgressUpdate(CharSequence... values) {
			super.onProgressUpdate(values);
			// The dialog is created lazily, so it appears only when indexing or extraction reports
			// progress.
			if (mProgressDialog == null) {
				mProgressDialog = createFirstRunProgressDialog();
			}
			mProgressDialog.setMessage(values[0]);
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The view must get the data manager and become the text listener before the initial
			// word is sent to it.
			postInitDictView();
			showInitWord();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			// An existing manager is reused rather than reopening the databases.
			if (showDataManager == null) {
				WordsDataDBHelper wordsDataDBHelper = new WordsDataDBHelper(
						MainActivity.this, params[0], this);
				WordsStateDBHelper wordsStateDBHelper = new WordsStateDBHelper(
						MainActivity.this, params[1]);
				showDataManager = new ShowDataManager(wordsDataDBHelper, wordsStateDBHelper);
			}
			return null;
		}
		
		private ProgressDialog createFirstRunProgressDialog() {
			ProgressDialog pd = new ProgressDialog(MainActivity.this);
			pd.setTitle(getResources().getString(R.string.first_run_preparing));
			pd.setCancelable(false);
			return pd;
		}

		@Override
		public void onExist() {
			Log.i("db", "exist");
		}

		@Override
		public void onIndexing() {
			publishProgress(getResources().getString(R.string.indexing_database));
			Log.i("db", "indexing");
		}

		@Override
		public void onExtraction() {
			publishProgress(getResources().getString(R.string.unpacking_database));
			Log.i("db", "extracting");
		}

		@Override
		public void onUpgrading(int newDBVersion) {
			Log.i("db", "upgrading to " + newDBVersion);
		}
	}
	
	private void postInitDictView() {
		if (mDictView != null) {
			mDictView.setShowDataManager(showDataManager);
			setOnTextListener(mDictView);
		}
	}
	
	private void showInitWord() {
		if (searchView != null) {
			String text = searchView.getQuery().toString();
			// A successful paste into an empty query already triggers the text watcher. Otherwise
			// the current query is sent directly.
			if (0 == text.length() && autoPaste && pastedFromClipoard()) {
			} else {
				mOnTextListener.onText(text);
			}
		}
	}

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private String pasteFromClipBoard() {
		String result = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			if (clipboard != null) {
				if (clipboard.hasText()) {
					result = clipboard.getText().toString();
				}
			}
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			if (clipboard != null) {
				if (clipboard.hasPrimaryClip()) {
					if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
						ClipData clip = clipboard.getPrimaryClip();
						if (clip != null) {
							ClipData.Item item = clip.getItemAt(0);
							CharSequence text = item.getText();
							if (text != null) {
								result = text.toString();
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onEmptyClick() {
		hideKeyboard();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBoughtUpdated(BillingHalper.BoughtResult boughtResult) {
		// Once ads are bought, the purchase item is hidden and the ad view is stopped.
		disableAdsIsPosible = !boughtResult.isAdsDisabled;
		Log.i("billed ads removed", "" + boughtResult.isAdsDisabled);
		if (boughtResult.isAdsDisabled) {
			hideAdView();
		} else {
			showAdView();
		}
	}

	@Override
	public void onFail() {
		Log.e("billing", "fail");
	}
	
	boolean billingIsActivated = false;

	@Override
	public void onBillingSetupFinish(boolean isSuccess) {
		// Read by AdsListener to decide whether to advise on the next received ad.
		billingIsActivated = isSuccess;
		// If setup fails and no stored purchase was loaded, ads are shown without offering the
		// purchase. The check reads whatever onLoad has stored so far, which starts as false.
		if (!isSuccess && !loadedIsAdsDisabled) {
			disableAdsIsPosible = false;
			showAdView();
		}
	}

	private boolean loadedIsAdsDisabled = false;
	
	@Override
	public void onLoad(BillingHalper.BoughtResult boughtResult) {
		// Stored for onBillingSetupFinish, which uses it when setup fails.
		loadedIsAdsDisabled = boughtResult.isAdsDisabled;
		Log.i("loaded ads removed", "" + loadedIsAdsDisabled);
	}
}

package com.gallaria.mentaldictionary.sherlockadaptation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.gallaria.mentaldictionary.R;

/**
 * Action-bar search field. ABS's setIconified(true) clears a non-empty query, so here it only
 * hides the keyboard and keeps the query.
 */
public class SearchView extends com.actionbarsherlock.widget.SearchView {

	public SearchView(Context context) {
		super(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void selectAll() {
		((EditText) findViewById(R.id.abs__search_src_text)).selectAll();
	}

	@Override
	public void setIconified(boolean iconify) {
		if (iconify) {
			clearFocus();
		} else {
			super.setIconified(false);
		}
	}
}

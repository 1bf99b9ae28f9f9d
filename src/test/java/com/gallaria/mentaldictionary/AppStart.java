/*
 * Manual run rather than a checking test: it launches the app once and reports the first-run
 * progress dialog if shown, the starting query and the banner. For each entry of the words system
 * property, it types the entry, draws 60 frames 16 ms apart, and prints the scene and any new
 * toast. At the end it prints any alert dialog still showing.
 */
package com.gallaria.mentaldictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.db.DictWordLinks;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start: runs MainActivity under Robolectric as its host and prints what the screen shows
 * for each text typed. Run it with: mvn -q test -Dtest=AppStart -Dwords="hello;work;qqq;"
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() {
		AppDriver d = new AppDriver();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof ProgressDialog) {
			System.out.println("On first run the dialog \"" + shadowOf(dialog).getTitle()
					+ "\" was shown while the dictionary was prepared.");
		}
		System.out.println("Started: the search field holds \"" + d.query() + "\".");
		android.widget.TextView banner = (android.widget.TextView) d.activity.findViewById(R.id.adView);
		System.out.println("Ad banner: " + (banner.getVisibility() == android.view.View.VISIBLE ? "\"" + banner.getText() + "\"" : "hidden"));
		show(d);
		// A split limit of -1 keeps trailing empties: "hello;work;qqq;" gives four entries, the
		// last one empty, so the field is cleared at the end. With no property set, a single empty
		// entry is typed.
		for (String text : System.getProperty("words", "").split(";", -1)) {
			// Counting toasts before typing means a toast is printed only when this entry added
			// one.
			int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
			d.type(text);
			d.frames(60, 16);
			System.out.println();
			System.out.println("Typed \"" + text + "\":");
			show(d);
			List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			if (shown.size() > toasts) {
				System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		}
		Dialog last = ShadowDialog.getLatestDialog();
		if (last instanceof AlertDialog && last.isShowing()) {
			System.out.println("Dialog on screen: " + shadowOf((AlertDialog) last).getTitle());
		}
	}

	private static void show(AppDriver d) {
		DictWordLinks links = d.links();
		// Missing links or a scene with no word objects both print as an empty scene.
		if (links == null || d.words().isEmpty()) {
			System.out.println("  empty scene");
		} else {
			System.out.println("  main word: " + describe(d, links.getMainDictWord()));
			for (DictWord w : links.getParentsList()) {
				System.out.println("    parent " + describe(d, w));
			}
			for (DictWord w : links.getChildrenList()) {
				System.out.println("    child  " + describe(d, w));
			}
		}
		System.out.println("  studied words (HUD): " + d.hud());
	}

	private static String describe(AppDriver d, DictWord word) {
		DictWord.WordData data = word.getData();
		WordSceneObject o = d.word(data.word);
		StringBuilder s = new StringBuilder(data.word);
		// Words with UGLY_WORD_ID get the not-in-dictionary mark; other words show their
		// translation only when typed or expanded.
		if (data.id == DictWord.WordData.UGLY_WORD_ID) {
			s.append(" [not in the dictionary]");
		} else if (word.getState().typed || word.getState().drawState == DictWord.WordState.DrawState.EXPANDED) {
			s.append(" - ").append(data.translation);
		}
		if (o != null) {
			// Scene coordinates, rounded to whole units.
			s.append(String.format(" at (%.0f, %.0f)", o.getPoseData().getPosition().x, o.getPoseData().getPosition().y));
		}
		return s.toString();
	}
}

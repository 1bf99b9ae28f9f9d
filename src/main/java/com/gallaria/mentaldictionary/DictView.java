/*
 * OpenGL surface view that draws the word scene and the HUD and routes touch, text and back-key
 * input to a DictController. The constructor reads the XML style attributes and scales them to the
 * screen. It then builds the bitmap designer, the world and HUD creators and the drawers, and
 * registers them with the renderer and the event manager. The controller exists only after
 * setShowDataManager runs. Until then, touches return false and the back key gets default
 * handling. The scene scale goes to default shared preferences in saveState and is read back in
 * the constructor.
 */
package com.gallaria.mentaldictionary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gallaria.mentaldictionary.controller.DictController;
import com.gallaria.mentaldictionary.controller.EventManager;
import com.gallaria.mentaldictionary.controller.HudCreator;
import com.gallaria.mentaldictionary.controller.SceneEventTranslator;
import com.gallaria.mentaldictionary.controller.ShowDataManager;
import com.gallaria.mentaldictionary.controller.WordWorldCreator;
import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.db.DictWordLinks;
import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLColor;
import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLPlainTile;
import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLRenderer;
import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLSceneDrawer;
import com.gallaria.mentaldictionary.dict_engine.graphics.DictBitmapDesigner;
import com.gallaria.mentaldictionary.dict_engine.graphics.HudGraphicScene;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordGraphicScene;
import com.gallaria.mentaldictionary.dict_engine.graphics.WordSceneObject;
import com.gallaria.mentaldictionary.dict_engine.physics.WordWorld;
import com.gallaria.mentaldictionary.engine.animation.Animator;
import com.gallaria.mentaldictionary.engine.scene.touchable.ObjectTouchListener;
import com.gallaria.tools.BitmapCachedFactory;

/**
 * mental dictionary view
 * 
 */
public class DictView extends GLSurfaceView implements OnTextListener, ObjectTouchListener<WordSceneObject.WordTouchEvent>,
		DictController.LinksShowingListener {
	/**
	 * Preference key shared by saveState and the constructor, so the zoom level survives restarts.
	 */
	private static final String SCENE_SCALE_PAR = "scene_scale";
	/**
	 * Multiplied by the shorter screen side to get the main word mass. For example, a 1080 px side
	 * gives 1080 × 0.2 = 216.
	 */
	private static final float MAIN_WORD_BOX_MASS = 0.2F;
	final Animator mAnimator = new Animator();
	final WordGraphicScene mScene = new WordGraphicScene();
	final HudGraphicScene mHudScene = new HudGraphicScene();
	final WordWorld mWorld = new WordWorld();
	final BitmapCachedFactory mBitmapCachedFactory = BitmapFactory.INSTANCE;
	final EventManager mEventManager = new EventManager();
	private DictController mDictController = null;
	GLRenderer mRenderer;
	final DictBitmapDesigner mDictBitmapDesigner;
	/**
	 * Handles DictController.WordBuildEvent once it is registered with mEventManager at the end of
	 * the constructor.
	 */
	final EventManager.EventHandler<?> mWordWorldCreator;
	/**
	 * Handles DictController.ExpandedHudBuildEvent and builds HUD objects into mHudScene.
	 */
	final EventManager.EventHandler<?> mHudCreator;
	/**
	 * Installed as this view's touch listener; passes object touches on mScene back to
	 * onObjectTouch here.
	 */
	final SceneEventTranslator mSceneEventTranslator;

	public DictView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// The screen diagonal in inches selects a factor of 0.8, 0.65 or 0.5. The factor shrinks
		// translation and HUD text, but not word text, on larger screens.
		double screenSize = getScreenSize();
		float sizeRelation = calculateSizeRelation(screenSize);
		setFocusableInTouchMode(true);
		TypedArray dictAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.DictView);
		DisplayMetrics metrix = getContext().getApplicationContext()
				.getResources().getDisplayMetrics();
		// Sizes scale with the shorter side, so they stay the same in portrait and landscape.
		int minSceenSideSize = Math.min(metrix.widthPixels, metrix.heightPixels);
		DictBitmapDesigner.DesignerParameters designerParameters = new DictBitmapDesigner.DesignerParameters();
		WordWorldCreator.WordWorldParams wordWorldParams = new WordWorldCreator.WordWorldParams();
		// Stays 0 if reading the color throws before it is assigned; the renderer and background
		// then use 0.
		int dictBackColor = 0;
		try {
			dictBackColor = dictAttrs.getColor(R.styleable.DictView_dictBackgroundColor,
					Color.BLACK);
			// The attribute is a fraction of the short side. The default 0.05 on a 1080 px side
			// gives 54 px.
			designerParameters.wordTextSize = dictAttrs.getFloat(R.styleable.DictView_wordTextSize, 0.05F)
					* minSceenSideSize;
			// Example: a 5-inch, 1080 px screen gets 0.025 × 0.65 × 1080 ≈ 17.6 px.
			designerParameters.translationTextSize = dictAttrs.getFloat(R.styleable.DictView_translationTextSize, 0.025F)
					* sizeRelation * minSceenSideSize;
			designerParameters.wordBoxQuality = dictAttrs.getFloat(R.styleable.DictView_wordBoxQuality, 1);
			designerParameters.hudTextSize = dictAttrs.getFloat(R.styleable.DictView_hudTextSize, 0.05F) * sizeRelation * minSceenSideSize;
			designerParameters.hudTextColor = dictAttrs.getColor(R.styleable.DictView_hudTextColor, 0xff555555);
			designerParameters.wordBoxBackgroundColor = dictAttrs.getColor(R.styleable.DictView_wordBoxBackgroundColor, 0xff333333);
			designerParameters.wordBoxBorderColor = dictAttrs.getColor(R.styleable.DictView_wordBoxBorderColor, 0xff555555);
			designerParameters.wordBoxTextColor = dictAttrs.getColor(R.styleable.DictView_wordBoxTextColor, 0xff555555);
			designerParameters.wordBoxTranslationTextColor = dictAttrs.getColor(R.styleable.DictView_wordBoxTranslationTextColor,
					0xff555555);
			designerParameters.uglyWordBoxBackgroundColor = dictAttrs.getColor(R.styleable.DictView_uglyWordBoxBackgroundColor, 0xff333333);
			designerParameters.uglyWordBoxBorderColor = dictAttrs.getColor(R.styleable.DictView_uglyWordBoxBorderColor, 0xff555555);
			designerParameters.uglyWordBoxTextColor = dictAttrs.getColor(R.styleable.DictView_uglyWordBoxTextColor, 0xff555555);
			wordWorldParams.wordBoxPadding = dictAttrs.getFloat(R.styleable.DictView_wordBoxPadding, 0.015F) * minSceenSideSize;
			wordWorldParams.mainWordMass = minSceenSideSize * DictView.MAIN_WORD_BOX_MASS;
		} catch (Exception e) {
			Log.e("Dict View", e.getMessage());
		} finally {
			// The TypedArray is recycled even when reading fails, so it is released exactly once.
			dictAttrs.recycle();
		}
		mRenderer = new GLRenderer(dictBackColor);
		setRenderer(mRenderer);
		mDictBitmapDesigner = new DictBitmapDesigner(designerParameters, mBitmapCachedFactory);
		mWordWorldCreator = new WordWorldCreator(mScene, mWorld, mAnimator, mDictBitmapDesigner, wordWorldParams);
		mHudCreator = new HudCreator(mHudScene, mDictBitmapDesigner);
		GLSceneDrawer scenePainter = new GLSceneDrawer();
		// The background tile gets a gradient around the same color the renderer clears with.
		float[] backgroundColors = createBackgroundColors(dictBackColor);
		GLPlainTile background = new GLPlainTile(backgroundColors);
		scenePainter.setBackground(background);
		mScene.setDrawing(scenePainter);
		// Restores the zoom saved by saveState; 1 when nothing has been saved.
		float scale = PreferenceManager.getDefaultSharedPreferences(context).getFloat(SCENE_SCALE_PAR, 1);
		mScene.getPoseData().scale = scale;
		GLSceneDrawer hudPainter = new GLSceneDrawer();
		mHudScene.setDrawing(hudPainter);
		// Scene and HUD get render callbacks; the physics world and the animator get per-frame
		// callbacks.
		mRenderer.addOnRenderListener(mScene);
		mRenderer.addOnFrameListener(mWorld);
		mRenderer.addOnFrameListener(mAnimator);
		mRenderer.addOnRenderListener(mHudScene);
		mSceneEventTranslator = new SceneEventTranslator(this.getContext(), mScene, this);
		setOnTouchListener(mSceneEventTranslator);
		// Build events posted by the controller reach the creators through this map from event
		// class to handler.
		mEventManager.setEventHandler(DictController.WordBuildEvent.class, mWordWorldCreator);
		mEventManager.setEventHandler(DictController.ExpandedHudBuildEvent.class, mHudCreator);
	}

	/**
	 * Computes the diagonal as sqrt((w/xdpi)² + (h/ydpi)²). For 1080×1920 px at 440 dpi: 2.45² +
	 * 4.36² ≈ 25.07, about 5.0 inches. The context must be an Activity for the cast to work.
	 */
	private double getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		Log.i("screen", "inches : " + screenInches);
		return screenInches;
	}

	private float calculateSizeRelation(double screenSize) {
		// Below 5 inches gives 0.8, 5 to under 8 gives 0.65, 8 and above gives 0.5. The 5.0-inch
		// example above therefore gets 0.65.
		return screenSize < 5 ? 0.8F : screenSize < 8 ? 0.65F : 0.5F;
	}

	/**
	 * Returns 16 floats, RGBA for four vertices. For each channel value c, the first two vertices
	 * get c − 0.16. The last two get c + 0.176 for red and green, and c + 0.16 for blue and alpha,
	 * which gives a dark-to-light gradient.
	 */
	private float[] createBackgroundColors(int initColor) {
		float dispersion = 0.16F;
		GLColor color = new GLColor(initColor);
		float[] colors = {
				color.red - dispersion, color.green - dispersion,
				color.blue - dispersion, color.alpha - dispersion,
				color.red - dispersion, color.green - dispersion,
				color.blue - dispersion, color.alpha - dispersion,
				color.red + dispersion * 1.1F, color.green + dispersion * 1.1F,
				color.blue + dispersion, color.alpha + dispersion,
				color.red + dispersion * 1.1F, color.green + dispersion * 1.1F,
				color.blue + dispersion, color.alpha + dispersion };
		return colors;
	}

	public GLRenderer getRender() {
		return mRenderer;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Bitmaps are dropped while paused and rebuilt through the factory when needed again.
		mBitmapCachedFactory.clearCache();
	}

	/**
	 * Creates the controller. Until this runs, touch, back-key and text handling have no
	 * controller. Renderer size changes go to the controller from now on.
	 */
	public void setShowDataManager(ShowDataManager showDataManager) {
		mDictController = new DictController(showDataManager, mEventManager);
		mDictController.setLinksShowingListener(this);
		mRenderer.setOnSizeListener(mDictController);
	}

	@Override
	public boolean onObjectTouch(WordSceneObject.WordTouchEvent event) {
		return mDictController != null ? mDictController.onObjectTouch(event) : false;
	}

	@Override
	public void onText(CharSequence text) {
		// Assumes setShowDataManager has run. MainActivity registers this view as its text
		// listener only after calling it.
		mDictController.searchText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first asks the controller to undo. Only when nothing is undone does default back
		// handling run.
		if (mDictController != null && keyCode == KeyEvent.KEYCODE_BACK) {
			boolean unDid = mDictController.unDo();
			if (!unDid) {
				handled = super.onKeyDown(keyCode, event);
			} else {
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	public void setEmptyClickListener(SceneEventTranslator.EmptyClickListener emptyClickListener) {
		mSceneEventTranslator.setEmptyClickListener(emptyClickListener);
	}
	
	/**
	 * Stores the current scene scale for the constructor to restore.
	 */
	public void saveState() {
		if (mScene != null) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit();
			editor.putFloat(SCENE_SCALE_PAR, mScene.getPoseData().scale);
			editor.commit();
		}
	}

	public void close() {
	}

	@Override
	public void onShow(DictWordLinks dictWordLinks) {
		// UGLY_WORD_ID marks a main word that was not found. The toast is posted to the UI thread
		// so it does not depend on the thread calling onShow.
		if (dictWordLinks != null && dictWordLinks.getMainDictWord().getData().id == DictWord.WordData.UGLY_WORD_ID) {
			Activity host = (Activity)getContext();
			host.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					toastAlert(R.string.no_word_text);					
				}
			});
		}
	}
	
	/**
	 * Shows a short toast; onShow calls it only on the UI thread.
	 */
	private void toastAlert(int resId) {
		Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
		toast.show();
	}
}

/*
 * Renders word-box and expanded-count HUD bitmaps with Android Canvas and Paint, and measures box
 * sizes without drawing. The constructor sets up every Paint from DesignerParameters. Word and
 * translation text sizes and border widths are multiplied by wordBoxQuality, while the HUD text
 * size is not. It then builds two cached designer objects whose create and key methods call back
 * into this class. createTextBox draws a rounded box holding the word and, if asked, its
 * translation, wrapped into as many whole translation groups as fit in MAX_LINES lines. A word
 * whose id equals UGLY_WORD_ID gets a separate palette.
 */
package com.gallaria.mentaldictionary.dict_engine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.gallaria.mentaldictionary.db.DictWord;
import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLHudDrawer;
import com.gallaria.mentaldictionary.dict_engine.gl_drawing.GLWordDrawer;
import com.gallaria.tools.BitmapCachedFactory;
import com.gallaria.tools.BitmapDesigner;
import com.gallaria.tools.BitmapFactory;
import com.gallaria.tools.Vec2;
import com.gallaria.tools.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictBitmapDesigner
{
	/**
	 * Handed to GLWordDrawer, which asks it for bitmaps and the quality factor.
	 */
	public final GLWordDrawer.WordBitmapDesigner wordDesigner;
	public final ExpandedCountHudDesigner expandedCountHudDesigner;
	
	public static class DesignerParameters
	{
		public float hudTextSize;
		public int hudTextColor;
		public float wordBoxQuality;
		public int uglyWordBoxBorderColor;
		public int uglyWordBoxBackgroundColor;
		public int uglyWordBoxTextColor;
		public int wordBoxBorderColor;
		public int wordBoxBackgroundColor;
		public float translationTextSize;
		public float wordTextSize;
		public int wordBoxTextColor;
		public int wordBoxTranslationTextColor;
	}

	private final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	/**
	 * Border width as a fraction of the word text size: text size 40 at quality 1 gives a 3.6 px
	 * stroke.
	 */
	private static final float BORDER_SCALE = .09f;

	/**
	 * Limit on translation lines. It is exceeded only when the first translation group alone wraps
	 * to more lines.
	 */
	int MAX_LINES = 4;

	/**
	 * Each token is a run of non-space characters plus one following space, keeping a trailing
	 * comma or semicolon; the last run may end the string. "cat, dog" gives "cat, " and "dog".
	 */
	Pattern TOKEN_PATTERN = Pattern.compile("[^\\s]+[,;]?\\s|[^\\s]+$");
	/**
	 * Splits a translation into groups at "; ": "a; b c" gives "a" and "b c".
	 */
	Pattern TRANSES_SPLITTER = Pattern.compile(";\\s");

	private final Paint textPaint = new Paint();
	private final Paint uglyTextPaint = new Paint();
	private final Paint transTextPaint = new Paint();
	private final Paint backPaint = new Paint();
	private final Paint uglyBackPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final Paint uglyBorderPaint = new Paint();
	private final Paint hudPaint = new Paint();

	public DictBitmapDesigner(final DesignerParameters designerParameters, BitmapCachedFactory bitmapFactory)
	{
		float quality = designerParameters.wordBoxQuality;

		transTextPaint.setTextSize(designerParameters.translationTextSize*quality);
		transTextPaint.setAntiAlias(true);
		transTextPaint.setColor(designerParameters.wordBoxTranslationTextColor);

		textPaint.setTextSize(designerParameters.wordTextSize*quality);
		textPaint.setAntiAlias(true);
		textPaint.setColor(designerParameters.wordBoxTextColor);

		backPaint.setColor(designerParameters.wordBoxBackgroundColor);
		backPaint.setAntiAlias(true);

		borderPaint.setColor(designerParameters.wordBoxBorderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(designerParameters.wordTextSize * BORDER_SCALE *quality);
		borderPaint.setAntiAlias(true);

		uglyTextPaint.setTextSize(designerParameters.wordTextSize * quality);
		uglyTextPaint.setAntiAlias(true);
		uglyTextPaint.setColor(designerParameters.uglyWordBoxTextColor);

		uglyBackPaint.setColor(designerParameters.uglyWordBoxBackgroundColor);
		uglyBackPaint.setAntiAlias(true);

		uglyBorderPaint.setColor(designerParameters.uglyWordBoxBorderColor);
		uglyBorderPaint.setStyle(Paint.Style.STROKE);
		uglyBorderPaint.setStrokeWidth(designerParameters.wordTextSize * BORDER_SCALE*quality);
		uglyBorderPaint.setAntiAlias(true);

    	hudPaint.setColor(designerParameters.hudTextColor);
    	hudPaint.setStyle(Paint.Style.STROKE);
    	hudPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    	hudPaint.setAntiAlias(true);
    	hudPaint.setTextSize(designerParameters.hudTextSize);
    	hudPaint.setTextSkewX(-0.15f);

    	wordDesigner = new GLWordDrawer.WordBitmapDesigner("word_box", bitmapFactory)
		{
			@Override
			public float getQuality()
			{
				return designerParameters.wordBoxQuality;
			}

			@Override
			protected Bitmap create(GLWordDrawer.WordDesignData designData, BitmapFactory bitmapFactory)
			{
				return DictBitmapDesigner.this.createTextBox(designData.wordData, designData.withTrans, bitmapFactory);
			}

			@Override
			public float calcTextBoxSize(DictWord word)
			{
				return DictBitmapDesigner.this.calcTextBoxNearlyDiag(word);
			}

			@Override
			protected String getKeyForData(GLWordDrawer.WordDesignData designData)
			{
				// The suffix keeps the plain and translated boxes of one word apart in the cache;
				// the id keeps apart words of one spelling and a word not in the dictionary.
				return designData.wordData.word+"_"+designData.wordData.id+(designData.withTrans?"_translated":"_basic");
			}
		};

		expandedCountHudDesigner = new ExpandedCountHudDesigner("expandedCount", bitmapFactory)
		{
			@Override
			protected String getKeyForData(GLHudDrawer.HudDesignData designData)
			{
				// The key is built from the text alone, so equal texts share one cached bitmap.
				return "hud "+designData.text;
			}

			@Override
			protected Bitmap create(GLHudDrawer.HudDesignData designData, BitmapFactory bitmapFactory)
			{
				return DictBitmapDesigner.this.createExpandedCountHud(designData.text, bitmapFactory);
			}

			@Override
			public float calcWidth(String text)
			{
				return DictBitmapDesigner.this.calcExpandedCountHudWidth(text);
			}
		};
    }
	
	private Bitmap createExpandedCountHud(String text,BitmapFactory bitmapFactory)
	{
		Paint paint = hudPaint;
		float textH = paint.getTextSize();
		float textW = paint.measureText(text);
		// The bitmap is the text width by the text size, truncated to whole pixels. The text's
		// baseline is placed at its bottom edge.
		Bitmap bitmap = bitmapFactory.create((int)textW, (int)textH, BITMAP_CONFIG);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, 0, textH, paint);
		
		return bitmap;
	}
	
	private float calcExpandedCountHudWidth (String text)
	{
		return hudPaint.measureText(text);
	}

	/**
	 * Width of two neighbouring tokens, where the second is measured with ", " added after it.
	 */
	private float calcLenWordPair(String word1, String word2, Paint paint)
	{
		float len1 = paint.measureText(word1);
		float len2 = paint.measureText(word2 + ", ");
		float sum = len1 + len2;
		return sum;
	}

	/**
	 * Returns the widest pair of consecutive tokens, which createTextBox uses as the minimum wrap
	 * width so any two neighbours can share a line. Pairs run across group boundaries. The last
	 * token of every group but the final one carries "; ". With tokens a, b and c, the pairs (a,b)
	 * and (b,c) are measured.
	 */
	private float maxStringLength(List<List<String>> subTranses, Paint paint)
	{
		float max = 0;
		float sum = 0;
		String word1 = null;
		String word2 = null;

		for (int t = 0; t < subTranses.size(); t++)
		{
			List<String> subTranse = subTranses.get(t);
			for (int i = 0; i < subTranse.size(); i++)
			{
				if (i == subTranse.size() - 1 && t < subTranses.size() - 1)
					word2 = subTranse.get(i) + "; ";
				else
					word2 = subTranse.get(i);
				if (word1 != null)
				{
					sum = calcLenWordPair(word1, word2, paint);
					if (sum > max)
					{
						max = sum;
					}
				}
				word1 = word2;
			}
		}
		
		// No pair was measured when there is only one token, so that token's own width is used.
		if (max == 0)
			if (word2 != null)
			{
				max = paint.measureText(word2);
			}
			else
			{
				// With no tokens at all, an infinite width means no wrapping.
				max = Float.POSITIVE_INFINITY;
			}
		return max;
	}

	/**
	 * Greedy wrapping: tokens are appended while the line width plus the next token's width stays
	 * within minWidth, and the line is closed otherwise. With a limit of 100 and tokens 40 wide,
	 * the first two share a line and the third starts a new one. The last line is always appended;
	 * it is empty when there were no tokens.
	 */
	private List<String> createTransList(List<List<String>> subTranses, float minWidth, Paint paint)
	{
		List<String> transList = new ArrayList<String>();
		String line = "";
		for (int t = 0; t < subTranses.size(); t++)
		{
			List<String> subTranse = subTranses.get(t);
			for (int i = 0; i < subTranse.size(); i++)
			{
				String word;
				if (i == subTranse.size() - 1 && t < subTranses.size() - 1)
				{
					word = subTranse.get(i) + "; ";
				}
				else
					word = subTranse.get(i);
				if (paint.measureText(line) + paint.measureText(word) > minWidth)
				{
					// Drops the one trailing space that TOKEN_PATTERN keeps on each token.
					if (line.length() != 0)
						line = line.substring(0, line.length() - 1);
					transList.add(line);
					line = word;
				}
				else
				{
					line += word;
				}
			}
		}
		if (line != null)
			transList.add(line);
		return transList;
	}

	private List<String> splitTrans(String trans)
	{
		List<String> transList = new ArrayList<>();
		Matcher m = TOKEN_PATTERN.matcher(trans);
		while (m.find())
		{
			transList.add(m.group(0));
		}
		return transList;

	}

	private List<List<String>> splitTranses(String trans)
	{
		List<List<String>> transList = new ArrayList<>();
		String[] transes = TRANSES_SPLITTER.split(trans);
		for (int i = 0; i < transes.length; i++)
		{
			transList.add(splitTrans(transes[i]));
		}
		return transList;
	}

	/**
	 * Widest string in the list; returns 0 for an empty list.
	 */
	private float maxStringLen(List<String> strings, Paint paint)
	{
		float max = 0;
		for (int i = 0; i < strings.size(); ++i)
		{
			String str = strings.get(i);
			float len = paint.measureText(str);
			if (len > max)
				max = len;
		}
		return max;
	}

	public Bitmap createTextBox(DictWord.WordData wordData, boolean withTrans, BitmapFactory bitmapFactory)
	{
		String word = wordData.word;
		String trans = wordData.translation;
		
		float textH = textPaint.getTextSize();
		float textW = textPaint.measureText(word);
		float transTextH;
		List<String> transList = null;
		int transLineCount = 0;
		float maxSubStr = 0;
		
		if (withTrans && trans != null)
		{
			List<List<String>> subTranses = splitTranses(trans);
			List<List<String>> loopSubTranses = new ArrayList<List<String>>();
			// add translation groups while the wrapped text still fits into MAX_LINES
			while (subTranses.size() > 0)
			{
				// Groups are added in order, and each time all groups so far are rewrapped. The
				// first group that pushes the line count past MAX_LINES is dropped, together with
				// every group after it. If the first group alone is too long, it is kept anyway.
				List<String> subTranse = subTranses.remove(0);
				loopSubTranses.add(subTranse);
				float tempMaxSubStr = maxStringLength(loopSubTranses, transTextPaint);
				// The wrap width is never less than the word's own width, so translation lines can
				// use the full box width.
				List<String> tempList = createTransList(loopSubTranses, Math.max(textW, tempMaxSubStr), transTextPaint);
				if (tempList.size() <= MAX_LINES)
				{
					transList = tempList;
				}
				else if (transList != null)
				{
					break;
				}
				else
				{
					transList = tempList;
					break;
				}
			}
			// Splitting a non-null string gives at least one group, so the loop has run and
			// transList is set.
			transLineCount = transList.size();
			maxSubStr = maxStringLen(transList, transTextPaint);
			
		}
		transTextH = transTextPaint.getTextSize();
		// Padding is half the word text height and the outline margin a tenth of it.
		float padding = textH*.5f;
		float margin = textH*.1f;

		// With textH 40, a word 100 wide, translation lines up to 150 wide and two lines of height
		// 30, the box is 190 by 140 with a corner radius of 28.
		float bitmapW = Math.max(textW, maxSubStr)+ padding * 2;
		float bitmapH = padding*2+textH + transLineCount*transTextH;
		float roundRadius = bitmapH * 0.2f;

		Bitmap textBitmap = bitmapFactory.create((int)bitmapW, (int)bitmapH, BITMAP_CONFIG);
		Canvas canvas = new Canvas(textBitmap);

		Path path = new Path();
		// The outline is inset by the margin (0.1 textH), which is more than half the border
		// stroke (0.045 textH), so the border stays inside the bitmap.
		path.addRoundRect(new RectF(
				margin,
				margin,
				bitmapW-margin,
				bitmapH-margin),
				roundRadius, roundRadius, Path.Direction.CW);

		// words without a database id are drawn with the "ugly" palette
		if (wordData.id!=DictWord.WordData.UGLY_WORD_ID)
		{
			canvas.drawPath(path, backPaint);
			canvas.drawPath(path, borderPaint);
			// The word is centred horizontally. Its baseline sits 0.2 textH above the bottom of
			// the first text row.
			canvas.drawText(word, bitmapW * .5f - textW * .5f, textH+padding-textH*.2f, textPaint);
		}
		else
		{
			canvas.drawPath(path, uglyBackPaint);
			canvas.drawPath(path, uglyBorderPaint);
			canvas.drawText(word, bitmapW * .5f - textW * .5f, textH+padding-textH*.2f, uglyTextPaint);
		}

		if (transList!=null)
		{
			for (int i = 0; i < transList.size(); i++)
			{
				final String s = transList.get(i);
				// Each translation line is centred on its own width, and the baselines step down
				// by one translation text height.
				canvas.drawText(s, bitmapW * .5f - transTextPaint.measureText(s) * .5f, padding * 1.5f + textH-textH*.2f+ (i + 1)*transTextH, transTextPaint);
			}
		}

		return textBitmap;
	}
	
	/**
	 * Diagonal of an estimated box size. It counts two translation lines when the word is EXPANDED
	 * and none otherwise, and it ignores translation width. With textH 40 and a word 100 wide the
	 * box is 140 by 80, so the diagonal is about 161.2.
	 */
	public float calcTextBoxNearlyDiag (DictWord dictWord)
	{
		float textH = textPaint.getTextSize();
        float padding = textH*.5f;
        float expandCount = dictWord.getState().drawState== DictWord.WordState.DrawState.EXPANDED ? 2:0;
		float transTextH = transTextPaint.getTextSize();
		float bitmapH = textH + padding*2+transTextH*expandCount;
		float textW = textPaint.measureText(dictWord.getData().word);
		float bitmapW = textW + padding*2;
		return (float) Math.sqrt(bitmapH*bitmapH+bitmapW*bitmapW);
	}

	/**
	 * Same size as a plain box without translation, returned in a new Vec2; the two overloads
	 * below write it into a caller's vector instead.
	 */
	public Vec2 calcTextBoxSize (String text)
	{
		Vec2 resultVec = new Vec2();
		float textH = textPaint.getTextSize();
		float textW = textPaint.measureText(text);
		float padding = textH*.5f;
		float bitmapW = textW + padding*2;
		float bitmapH = textH + padding*2;

		resultVec.set(bitmapW, bitmapH);
		return resultVec;
	}

	public void calcTextBoxSize (String text, Vec2 resultVec)
	{
		float textH = textPaint.getTextSize();
		float textW = textPaint.measureText(text);
		float padding = textH*.5f;
		float bitmapW = textW + padding*2;
		float bitmapH = textH + padding*2;

		resultVec.set(bitmapW, bitmapH);
	}
	
	public void calcTextBoxSize (String text, Vec3 resultVec)
	{
		
		float textH = textPaint.getTextSize();
		float textW = textPaint.measureText(text);
		float padding = textH*.5f;
		float bitmapW = textW + padding*2;
		float bitmapH = textH + padding*2;

		// Only width and height are passed, through the vector's two-argument set.
		resultVec.set(bitmapW, bitmapH);
	}
	
	/**
	 * Adds width measurement for HUD text to the cached designer.
	 */
	public static abstract class ExpandedCountHudDesigner extends BitmapDesigner.BitmapCachedDesigner<GLHudDrawer.HudDesignData>
	{
		public ExpandedCountHudDesigner(String designerName, BitmapCachedFactory bitmapFactory)
		{
			super(designerName, bitmapFactory);
		}

		abstract public float calcWidth(String text);

	}
}

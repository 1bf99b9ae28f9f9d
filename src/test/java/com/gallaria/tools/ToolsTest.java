/*
 * Tests the tools library: reuse in ObjectFactory pools and LinkedItemList, frame timing with
 * DeltaTimeTicker and FPS, and bitmap caching with BitmapCachedDesigner, BitmapCachedFactoryImpl
 * and BitmapManager.
 */
package com.gallaria.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tools library works as its callers use it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void poolsHandBackReturnedObjectsAndListsReuseTheirItems() {
		ObjectFactory<Object> factory = new ObjectFactory<Object>() {
			protected Object createObject() {
				return new Object();
			}
		};
		Object a = factory.getObject(), b = factory.getObject();
		factory.returnObject(b);
		// A returned object is the next one handed out.
		assertSame(b, factory.getObject());
		// returnAll puts every handed-out object back, and they come out again a then b. No new
		// object is made, so the created count stays at 2.
		factory.returnAll();
		assertSame(a, factory.getObject());
		assertSame(b, factory.getObject());
		assertEquals(2, factory.getCreatedCount());

		LinkedItemList<String> list = new LinkedItemList<String>();
		list.add("x");
		list.add("y");
		assertEquals("y", list.getFirst().next().getItem());
		assertEquals("x", list.getLast().previous().getItem());
		// After clear, adding "z" reuses an old node, so only 2 nodes were ever created for 3
		// items.
		list.clear();
		assertNull(list.getFirst());
		list.add("z");
		assertEquals(2, list.getCreatedCount());
		// The reused node's next link was reset, so it does not lead to an old item.
		assertNull(list.getFirst().next());
	}

	@Test
	public void frameTimersMeasureTheTimeBetweenFrames() throws InterruptedException {
		final List<Long> deltas = new ArrayList<Long>();
		DeltaTimeTicker ticker = new DeltaTimeTicker() {
			protected void onFrame(long deltaTime) {
				deltas.add(deltaTime);
			}
		};
		FPS fps = new FPS(4);
		ticker.startTiming();
		// With no frame yet, the FPS reading is 0.
		assertEquals(0, fps.getFPS(4), 0);
		Thread.sleep(20);
		ticker.onFrame();
		double current = fps.getFPS(1);
		// After sleeping 20 ms the first delta is at least 20,000,000 ns and under one second.
		assertTrue(deltas.get(0) >= 20000000L && deltas.get(0) < 1000000000L);
		// A frame of at least 20 ms gives at most 1000 / 20 = 50 frames per second.
		assertTrue(current > 1 && current <= 50);
		// After a single frame, the maximum FPS equals the current reading.
		assertEquals(current, fps.getMaxFPS(), 0);
	}

	@Test
	public void bitmapsAreCachedByKeyAndReused() {
		BitmapCachedFactory.BitmapCachedFactoryImpl factory = new BitmapCachedFactory.BitmapCachedFactoryImpl(20);
		final List<String> created = new ArrayList<String>();
		BitmapDesigner.BitmapCachedDesigner<String> designer = new BitmapDesigner.BitmapCachedDesigner<String>("box", factory) {
			protected Bitmap create(String text, BitmapFactory f) {
				created.add(text);
				return f.create(64, 64, Bitmap.Config.ARGB_8888);
			}

			protected String getKeyForData(String text) {
				return text;
			}
		};
		Bitmap one = designer.getBitmap("one");
		designer.recycleBitmap(one);
		// A recycled bitmap is handed back for the same key, and create is not called again.
		assertSame(one, designer.getBitmap("one"));
		// The factory key is the designer's name, then ": ", then the data key.
		assertSame(one, factory.get("box: one"));
		designer.recycleBitmap(designer.getBitmap("two"));
		// Once a second bitmap has been fetched and recycled, the factory no longer holds an entry
		// for "one".
		assertNull(factory.get("box: one"));
		// create ran once for each distinct text.
		assertEquals(List.of("one", "two"), created);

		Bitmap managed = BitmapManager.createAndRememberBitmap("m", 4, 4);
		assertSame(managed, BitmapManager.findBitmap("m"));
		BitmapManager.returnBitmap("m");
		// After returnBitmap, the same bitmap can still be found under its name.
		assertSame(managed, BitmapManager.findBitmap("m"));
	}
}

/*
 * Tests the collision pairs of the word world and the frame step. Plain words push each other
 * apart, the main word pulls others towards it, and the liquid border pushes words away from its
 * side. place sets a geom's body position and gives it its box size through onData. apply runs
 * each non-null impact a handler returns and then hands it back to its pool. The last test checks
 * that queued impacts are applied on the next frame.
 */
package com.gallaria.mentaldictionary.dict_engine.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.mentaldictionary.dict_engine.graphics.WordBoxView;
import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.LiquidWordGeom;
import com.gallaria.mentaldictionary.dict_engine.physics.WordGeom.MainWordGeom;
import com.gallaria.mentaldictionary.engine.physics.Impact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The collision handlers push and pull in the directions the word scene rests on. */
@RunWith(RobolectricTestRunner.class)
public class PhysicsTest {

	/** Impacts the pools have created so far. */
	public static int createdImpacts() {
		return WordGeomImpact.FACTORY.getCreatedCount() + MainWordImpact.FACTORY.getCreatedCount();
	}

	private static <G extends WordGeom> G place(G geom, float x, float y, float w, float h) {
		geom.getBody().getPhysData().position.set(x, y);
		WordBoxView box = new WordBoxView();
		box.set(w, h, 0, 0);
		geom.onData(box);
		return geom;
	}

	private static void apply(Impact<?, ?>[] impacts) {
		for (Impact<?, ?> impact : impacts) {
			// A handler's array may have null slots; those are skipped.
			if (impact != null) {
				impact.impact();
				// recicle runs after impact, so each impact goes back to its pool only once it has
				// been applied.
				impact.recicle();
			}
		}
	}

	@Test
	public void overlappingWordsArePushedApartAcrossTheNarrowSideOfTheOverlap() {
		// The two 10 × 10 boxes, at (8, 1) and (0, 0), overlap by 2 along x and by 9 along y. The
		// narrow side is x, so the push is mainly along x.
		WordGeom right = place(new WordGeom(new WordBody(), 0), 8, 1, 10, 10);
		WordGeom left = place(new WordGeom(new WordBody(), 0), 0, 0, 10, 10);
		WordCollision collision = new WordCollisionDetector(WordGeom.class, WordGeom.class).detect(right, left);
		apply(new WordCollisionHandler(WordGeom.class, WordGeom.class).onCollide(collision));
		// The right word is pushed towards +x and the left one towards −x.
		assertTrue(right.getBody().resistance.x > 0 && left.getBody().resistance.x < 0);
		assertTrue(Math.abs(right.getBody().resistance.x) > Math.abs(right.getBody().resistance.y));
		WordGeom far = place(new WordGeom(new WordBody(), 0), 100, 0, 10, 10);
		// Boxes 100 apart do not overlap, so detect returns null and there is nothing to handle.
		assertNull(new WordCollisionDetector(WordGeom.class, WordGeom.class).detect(far, left));
	}

	@Test
	public void mainWordPullsOtherWordsTowardsItself() {
		MainWordGeom main = place(new MainWordGeom(new WordBody(), 100, 0), 0, 0, 10, 10);
		WordGeom word = place(new WordGeom(new WordBody(), 0), 100, -50, 10, 10);
		MainWordCollision collision = new MainWordCollisionDetector(MainWordGeom.class, WordGeom.class).detect(main, word);
		apply(new MainWordCollisionHandler(MainWordGeom.class, WordGeom.class).onCollide(collision));
		// The word at (100, −50) moves towards the main word at the origin: its velocity x is
		// negative and its velocity y is positive.
		assertTrue(word.getBody().velocity.x < 0 && word.getBody().velocity.y > 0);
		// The main word itself gets no velocity from the pull.
		assertTrue(main.getBody().velocity.length() == 0);
	}

	@Test
	public void liquidBorderPushesTheWordAwayFromItsSide() {
		LiquidWordGeom border = place(new LiquidWordGeom(new WordBody(), 0), 0, 1000, 2000, 2000);
		WordGeom word = place(new WordGeom(new WordBody(), 0), 10, 5, 10, 10);
		LiquidWordCollision collision = new LiquidCollisionDetector(LiquidWordGeom.class, WordGeom.class).detect(border, word);
		apply(new LiquidCollisionHandler(LiquidWordGeom.class, WordGeom.class).onCollide(collision));
		// A word off the border's centre gets negative y resistance.
		assertTrue(word.getBody().resistance.y < 0);
		WordGeom centred = place(new WordGeom(new WordBody(), 0), 0, 1000, 10, 10);
		collision = new LiquidCollisionDetector(LiquidWordGeom.class, WordGeom.class).detect(border, centred);
		apply(new LiquidCollisionHandler(LiquidWordGeom.class, WordGeom.class).onCollide(collision));
		// A word exactly at the border's centre, (0, 1000), gets zero resistance.
		assertEquals(0, centred.getBody().resistance.length(), 0);
	}

	@Test
	public void impactsAddedBetweenFramesAreAppliedInTheNextFrame() {
		WordWorld world = new WordWorld();
		WordBody body = new WordBody();
		// The impact comes from the pool and is queued with addImpacts outside any frame.
		WordGeomImpact impact = WordGeomImpact.FACTORY.getObject();
		impact.getForce().vector.set(3, 4);
		impact.setBody(body);
		world.addImpacts(List.of(impact));
		world.onFrame(16000000);
		// The next onFrame applies it: the force's x of 3 shows up in the body's resistance.
		assertEquals(3, body.resistance.x, 0);
	}
}

/*
 * Pins down the edge rules of LibMath's hit tests, whose bounds are all exclusive, and the ranges
 * of its random helpers.
 */
package com.cyvotec.LibOpenGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibMathTest {
	@Test
	public void pointInAreaExcludesItsEdges() {
		// area x 10..30, y 20..60
		assertTrue(LibMath.isCollision(11, 21, 10, 20, 20, 40));
		assertTrue(LibMath.isCollision(29, 59, 10, 20, 20, 40));
		// An x equal to the left edge 10 is outside, as are x = 30 and y = 20 or 60 in the lines
		// below.
		assertFalse(LibMath.isCollision(10, 40, 10, 20, 20, 40));
		assertFalse(LibMath.isCollision(30, 40, 10, 20, 20, 40));
		assertFalse(LibMath.isCollision(20, 20, 10, 20, 20, 40));
		assertFalse(LibMath.isCollision(20, 60, 10, 20, 20, 40));
		assertTrue(LibMath.isCollision(10.5f, 59.5f, 10f, 20f, 20f, 40f));
		assertFalse(LibMath.isCollision(30f, 40f, 10f, 20f, 20f, 40f));
		assertFalse(LibMath.isCollision(20f, 20f, 10f, 20f, 20f, 40f));
		assertFalse(LibMath.isCollision(20f, 60f, 10f, 20f, 20f, 40f));
		// The three-value form is an open interval: 10.5 lies strictly between 10 and 11, while 10
		// and 11 themselves do not.
		assertTrue(LibMath.isCollision(10.5f, 10f, 11f));
		assertFalse(LibMath.isCollision(10f, 10f, 11f));
		assertFalse(LibMath.isCollision(11f, 10f, 11f));
	}

	@Test
	public void spansAndRectsOverlapOnlyWhenTheyShareMoreThanAnEdge() {
		assertTrue(LibMath.isCollisionRect(0, 10, 9, 5));
		assertTrue(LibMath.isCollisionRect(9, 5, 0, 10));
		assertTrue(LibMath.isCollisionRect(0, 10, 2, 3));
		// Spans are given as start and length, so 0..10 and 10..15 only touch at 10 and do not
		// overlap.
		assertFalse(LibMath.isCollisionRect(0, 10, 10, 5));
		assertFalse(LibMath.isCollisionRect(10, 5, 0, 10));
		assertFalse(LibMath.isCollisionRect(0, 10, 20, 5));
		assertTrue(LibMath.isCollisionRect(0, 0, 10, 10, 9, 9, 10, 10));
		assertFalse(LibMath.isCollisionRect(0, 0, 10, 10, 10, 0, 10, 10));
		assertFalse(LibMath.isCollisionRect(0, 0, 10, 10, 0, 10, 10, 10));
		assertFalse(LibMath.isCollisionRect(0, 0, 10, 10, 5, 20, 10, 10));
	}

	@Test
	public void rndStaysBelowItsBoundAndReachesEveryValue() {
		for (int n : new int[] { 1, 2, 3, 11, 100 }) {
			boolean[] seen = new boolean[n];
			// With 5000 draws, n = 100 misses a given value with a chance of about 0.99^5000, near
			// e^-50, so an unseen value means rnd cannot give it.
			for (int i = 0; i < 5000; i++) {
				int v = LibMath.rnd(n);
				assertTrue(n + ": " + v, v >= 0 && v < n);
				seen[v] = true;
			}
			for (int v = 0; v < n; v++) assertTrue(n + " never gave " + v, seen[v]);
		}
		for (int i = 0; i < 1000; i++) {
			// The second argument is left out of the draw, so rnd(2, 1) has only 0 left to give.
			int v = LibMath.rnd(3, 1);
			assertNotEquals(1, v);
			assertTrue(v >= 0 && v < 3);
		}
		assertEquals(0, LibMath.rnd(2, 1));
	}
}

/*
 * Checks PairObject as a sorted-set element and as a value. Pairs order by first component, then
 * by second, compareTo(null) gives 1, and toString joins the two components with a tab.
 */
package eldalia.conductor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class PairObjectTest {

	static <V1, V2> PairObject<V1, V2> pair(V1 a, V2 b) {
		return new PairObject<V1, V2>(a, b);
	}

	@Test
	public void pairsOrderByFirstThenSecond() {
		TreeSet<PairObject<Integer, Integer>> cells = new TreeSet<PairObject<Integer, Integer>>(
				Arrays.asList(pair(2, 1), pair(1, 10), pair(1, 2)));
		// 1\t2 sorts before 1\t10 because Integers compare by value, not as text.
		assertEquals("[1\t2, 1\t10, 2\t1]", cells.toString());
		assertEquals(1, pair(1, 1).compareTo(null));

		// A component that is not Comparable is ordered by its text.
		Object[] first = { "b" };
		// With the same first array on both sides, the seconds x and y decide.
		assertTrue(pair(first, "x").compareTo(pair(first, "y")) < 0);
	}

	@Test
	public void equalPairsAreEqualAndHashAlike() {
		assertTrue(pair("a", 1).equals((Object) pair("a", 1)));
		assertFalse(pair("a", 1).equals((Object) pair("a", 2)));
		assertFalse(pair("a", 1).equals("a\t1"));
		assertTrue(pair("a", 1).equals(pair("a", 1)));
		assertEquals(pair("a", 1).hashCode(), pair("a", 1).hashCode());
	}
}

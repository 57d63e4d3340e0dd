/*
 * Checks that after setTimeLag(3600000) a new VirtualDate reads the clock plus one hour, while the
 * long constructor keeps its value unchanged.
 */
package eldalia.conductor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VirtualDateTest {

	@Test
	public void virtualDateRunsAheadByTheTimeLag() {
		VirtualDate.setTimeLag(3600000);
		long before = System.currentTimeMillis();
		long ahead = new VirtualDate().getTime() - 3600000;
		assertTrue(before <= ahead && ahead <= System.currentTimeMillis());
		assertEquals(5, new VirtualDate(5).getTime());
	}
}

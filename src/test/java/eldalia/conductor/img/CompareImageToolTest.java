/*
 * Checks CompareImageTool.CompareImage on images one pixel high, built by the image helper from
 * RGB colours laid out left to right.
 */
package eldalia.conductor.img;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class CompareImageToolTest {

	static BufferedImage image(int... anyColours) {
		BufferedImage image = new BufferedImage(anyColours.length, 1, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < anyColours.length; x++)
			image.setRGB(x, 0, anyColours[x]);
		return image;
	}

	@Test
	public void similarityComesFromTheColourHistogram() {
		int red = 0xFF0000;
		int blue = 0x0000FF;
		assertEquals(100, CompareImageTool.CompareImage(image(red, blue), image(blue, red)), 0.001);
		// Colour counts (2,2) and (4,0) give 8/(√8·4) ≈ 0.7071, which matches 70.71; the swapped
		// pixels above give 100.
		assertEquals(70.71, CompareImageTool.CompareImage(image(red, red, blue, blue), image(red, red, red, red)), 0.01);
		assertEquals(0, CompareImageTool.CompareImage(image(red), image(blue)), 0);
	}
}

/*
 * Part of the working replacement for AndroidJhlabs' filters, written for this project because no
 * registry reachable here serves the original: runs a com.jhlabs.image filter on ARGB pixels.
 */
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

class Pixels {

	/**
	 * Returns the ARGB pixels op makes of src, an image width by height, row by row in the size
	 * op gives.
	 */
	static int[] filter(BufferedImageOp op, int[] src, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, src, 0, width);
		BufferedImage dest = op.filter(image, null);
		return dest.getRGB(0, 0, dest.getWidth(), dest.getHeight(), null, 0, dest.getWidth());
	}
}

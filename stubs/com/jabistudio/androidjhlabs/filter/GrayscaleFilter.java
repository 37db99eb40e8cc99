/*
 * A working replacement for AndroidJhlabs' GrayscaleFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.GrayscaleFilter does the work.
 */
package com.jabistudio.androidjhlabs.filter;

public class GrayscaleFilter extends com.jhlabs.image.GrayscaleFilter {

	/** Returns the filtered ARGB pixels of src, an image width by height. */
	public int[] filter(int[] src, int width, int height) {
		return Pixels.filter(this, src, width, height);
	}
}

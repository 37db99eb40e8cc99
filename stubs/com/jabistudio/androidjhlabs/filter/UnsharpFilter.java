/*
 * A working replacement for AndroidJhlabs' UnsharpFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.UnsharpFilter does the work.
 */
package com.jabistudio.androidjhlabs.filter;

public class UnsharpFilter extends com.jhlabs.image.UnsharpFilter {

	/** Returns the filtered ARGB pixels of src, an image width by height. */
	public int[] filter(int[] src, int width, int height) {
		return Pixels.filter(this, src, width, height);
	}
}

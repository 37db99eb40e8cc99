/*
 * A working replacement for AndroidJhlabs' GrayFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.GrayFilter does the work.
 */
package com.jabistudio.androidjhlabs.filter;

public class GrayFilter extends com.jhlabs.image.GrayFilter {

	/** Returns the filtered ARGB pixels of src, an image width by height. */
	public int[] filter(int[] src, int width, int height) {
		return Pixels.filter(this, src, width, height);
	}
}

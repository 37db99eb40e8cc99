/*
 * A working replacement for AndroidJhlabs' FlipFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.FlipFilter does the work.
 */
package com.jabistudio.androidjhlabs.filter;

public class FlipFilter extends com.jhlabs.image.FlipFilter {

	/**
	 * Mirrors left to right. The library's own default turns a width by height image height by
	 * width, while the callers read the pixels back at the size they gave.
	 */
	public FlipFilter() {
		super(FLIP_H);
	}

	/** Returns the filtered ARGB pixels of src, an image width by height. */
	public int[] filter(int[] src, int width, int height) {
		return Pixels.filter(this, src, width, height);
	}
}

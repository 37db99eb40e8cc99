/*
 * A working replacement for AndroidJhlabs' GlowFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.GlowFilter does the work.
 */
package com.jabistudio.androidjhlabs.filter;

public class GlowFilter extends com.jhlabs.image.GlowFilter {

	/** Returns the filtered ARGB pixels of src, an image width by height. */
	public int[] filter(int[] src, int width, int height) {
		return Pixels.filter(this, src, width, height);
	}
}

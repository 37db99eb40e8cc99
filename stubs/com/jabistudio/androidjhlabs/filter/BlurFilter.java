/*
 * A working replacement for AndroidJhlabs' BlurFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.BlurFilter does the work.
 */
package com.jabistudio.androidjhlabs.filter;

public class BlurFilter extends com.jhlabs.image.BlurFilter {

	/** Returns the filtered ARGB pixels of src, an image width by height. */
	public int[] filter(int[] src, int width, int height) {
		return Pixels.filter(this, src, width, height);
	}
}

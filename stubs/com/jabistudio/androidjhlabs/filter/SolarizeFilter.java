/*
 * A working replacement for AndroidJhlabs' SolarizeFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.SolarizeFilter does the work.
 */
package com.jabistudio.androidjhlabs.filter;

public class SolarizeFilter extends com.jhlabs.image.SolarizeFilter {

	/** Returns the filtered ARGB pixels of src, an image width by height. */
	public int[] filter(int[] src, int width, int height) {
		return Pixels.filter(this, src, width, height);
	}
}

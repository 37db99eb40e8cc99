/*
 * A working replacement for AndroidJhlabs' GaussianFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.GaussianFilter (the code only constructs it).
 */
package com.jabistudio.androidjhlabs.filter;

public class GaussianFilter extends com.jhlabs.image.GaussianFilter {
}

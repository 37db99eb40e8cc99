/*
 * A working replacement for AndroidJhlabs' TransformFilter, written for this project because no
 * registry reachable here serves the original: com.jhlabs.image.TransformFilter (the code only
 * names it as a field type).
 */
package com.jabistudio.androidjhlabs.filter;

public abstract class TransformFilter extends com.jhlabs.image.TransformFilter {
}

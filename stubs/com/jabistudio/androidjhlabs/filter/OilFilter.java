/*
 * A working replacement for AndroidJhlabs' OilFilter, written for this project because no registry
 * reachable here serves the original: com.jhlabs.image.OilFilter (the code only constructs it).
 */
package com.jabistudio.androidjhlabs.filter;

public class OilFilter extends com.jhlabs.image.OilFilter {
}

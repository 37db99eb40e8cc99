package com.lorrario.camtrisixtyplus;

/**
 * CollageActivity keeps one in a field and calls nothing on it.
 */
public class TextureRenderer {
}

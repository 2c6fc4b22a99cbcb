// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a picture put into an atlas (a type only).
package org.andengine.opengl.texture.atlas.bitmap.source;

/**
 * Empty here, unlike AndEngine, whose source gives its position, size and bitmap.
 */
public interface IBitmapTextureAtlasSource {
}

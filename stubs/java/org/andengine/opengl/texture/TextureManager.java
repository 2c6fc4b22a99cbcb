// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a type only; no texture is loaded to GL.
package org.andengine.opengl.texture;

public class TextureManager {
}

// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a type only; no font is loaded to GL.
package org.andengine.opengl.font;

public class FontManager {
}

// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a type only; nothing is drawn, so there are no vertex buffers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}

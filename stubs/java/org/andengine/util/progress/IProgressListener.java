// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a type only; nothing reports progress.
package org.andengine.util.progress;

/**
 * Empty here, unlike AndEngine's listener, which receives progress calls.
 */
public interface IProgressListener {
}

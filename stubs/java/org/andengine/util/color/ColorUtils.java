// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): colour conversions.
package org.andengine.util.color;

public class ColorUtils {
	/** 0xAARRGGBB to a Color. */
	public static Color convertARGBPackedIntToColor(final int pARGBPackedInt) {
		return new Color(((pARGBPackedInt >> 16) & 0xFF) / 255f, ((pARGBPackedInt >> 8) & 0xFF) / 255f,
				(pARGBPackedInt & 0xFF) / 255f, ((pARGBPackedInt >> 24) & 0xFF) / 255f);
	}
}

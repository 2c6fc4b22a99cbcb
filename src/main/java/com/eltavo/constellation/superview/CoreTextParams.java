/*
 * Holds layout and color settings as mutable static fields shared by every view and line in the
 * process. SuperTextView rewrites COMM_WordSize and CTColor, and CoreTextLine reads CTColor when
 * drawing and LTSpacing as its default start x and hit-test origin.
 */
package com.eltavo.constellation.superview;

import android.graphics.Color;

public class CoreTextParams {

	public static float TPSpacing = 0;
	public static float BTSpacing = 0;
	public static float LTSpacing = 0;
	public static float RTSpacing = 0;
	public static float RWSpacing = 0;
	public static float PMSpacing = 40;
	public static float CPSpacing = 10;
	public static float CP_LNSpacing = 0;
	public static float CP_RWSpacing = 0;
	public static int PS_Indent = 2;
	public static float CTitleSize = 42;
	public static float FWordSize = 30;
	public static float COMM_WordSize = 30;
	/**
	 * Evaluated once at class load from the initial word size of 30, so it is 10 and does not
	 * follow later changes to COMM_WordSize.
	 */
	public static float LNSpacing = COMM_WordSize / 3;
	public static int FWordColor = Color.BLACK;
	public static int BGColor = Color.parseColor("#AEB7B5");
	public static int LINEColor = Color.parseColor("#4C535B");
	public static int LINEColor1 = Color.parseColor("#669900");
	public static int HLColor = Color.parseColor("#0099CC");
	public static int CTColor = Color.BLACK;
	public static boolean BTDECORATED = true;
	public static boolean TTDECORATED = true;
	// text size
	public static int battery_font_size = 10;
	public static int progress_font_size = 10;
	public static int progress_height = 10;
	public static int CIRCLE_RADIUS = 30;

}

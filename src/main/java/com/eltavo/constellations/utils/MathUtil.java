/*
 * Rounds a double to a fixed number of decimal places through BigDecimal.
 */
package com.eltavo.constellations.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

	/**
	 * 保留scale位小数，roundingMode为BigDecimal的舍入方式（如5为ROUND_HALF_DOWN）
	 */
	public static double round(double value, int scale, int roundingMode) {
		// Double.toString gives the short decimal form, so 2.675 is rounded as written rather than
		// as its binary value 2.67499…. roundingMode must be a legacy BigDecimal ROUND_* integer,
		// otherwise valueOf throws.
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.valueOf(roundingMode)).doubleValue();
	}
}

/*
 * Rounds a double to two decimal places, with ties going away from zero.
 */
package com.brivovo.yourtable.util;

import java.math.BigDecimal;

public class DoubleUtil {

	/**
	 * 保留两位小数，四舍五入
	 */
	public static double getDoubleAfter2(double d) {
		// Rounding goes through the printed digits, so 2.675 gives 2.68 rather than 2.67.
		return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

package io.dcloud.uniapp.dom.flexbox;

public class FloatUtil {

	private static final float EPSILON = .00001f;

	/**
	 * Equal within a small tolerance; two NaNs are equal, NaN and a number are not.
	 */
	public static boolean floatsEqual(float f1, float f2) {
		if (Float.isNaN(f1) || Float.isNaN(f2)) {
			return Float.isNaN(f1) && Float.isNaN(f2);
		}
		return Math.abs(f2 - f1) < EPSILON;
	}
}

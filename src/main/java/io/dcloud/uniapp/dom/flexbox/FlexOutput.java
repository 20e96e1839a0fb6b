package io.dcloud.uniapp.dom.flexbox;

/**
 * Packs a measured width and height into the long a {@link MeasureFunction} returns: the width's
 * float bits in the high 32 bits, the height's in the low 32 bits.
 */
public class FlexOutput {

	public static long make(float width, float height) {
		return ((long) Float.floatToRawIntBits(width)) << 32 | (Float.floatToRawIntBits(height) & 0xFFFFFFFFL);
	}

	public static float getWidth(long measureOutput) {
		return Float.intBitsToFloat((int) (measureOutput >> 32));
	}

	public static float getHeight(long measureOutput) {
		return Float.intBitsToFloat((int) measureOutput);
	}
}

/*
 * Maps CSS position to the engine's fixed ints; nodes start RELATIVE per FlexBoxConfig.
 */
package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS position.
 */
public enum FlexPositionType {
	STATIC(0),
	RELATIVE(1),
	ABSOLUTE(2),
	FIXED(3),
	STICKY(4);

	private final int mIntValue;

	FlexPositionType(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	/**
	 * Only 0 to 4 map back; any other int throws IllegalArgumentException.
	 */
	public static FlexPositionType fromInt(int value) {
		for (FlexPositionType item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

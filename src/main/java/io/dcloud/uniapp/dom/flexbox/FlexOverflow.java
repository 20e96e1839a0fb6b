/*
 * Maps CSS overflow to the fixed int the layout engine uses; VISIBLE is FlexBoxConfig's default.
 */
package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS overflow.
 */
public enum FlexOverflow {
	VISIBLE(0),
	HIDDEN(1);

	private final int mIntValue;

	FlexOverflow(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	/**
	 * Any int other than 0 or 1 throws.
	 */
	public static FlexOverflow fromInt(int value) {
		for (FlexOverflow item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

/*
 * Maps each CSS flex-direction to the fixed int the layout engine exchanges; FlexBoxConfig picks
 * the default from the app config.
 */
package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS flex-direction.
 */
public enum FlexCSSDirection {
	COLUMN(0),
	COLUMN_REVERSE(1),
	ROW(2),
	ROW_REVERSE(3);

	private final int mIntValue;

	FlexCSSDirection(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	/**
	 * Searches the four constants in turn; any int outside 0 to 3 throws.
	 */
	public static FlexCSSDirection fromInt(int value) {
		for (FlexCSSDirection item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

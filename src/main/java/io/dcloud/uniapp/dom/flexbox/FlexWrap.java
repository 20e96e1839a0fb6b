/*
 * Maps flex-wrap to fixed ints for the engine, with NO_WRAP as FlexBoxConfig's default.
 */
package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS flex-wrap.
 */
public enum FlexWrap {
	NO_WRAP(0),
	WRAP(1),
	WRAP_REVERSE(2);

	private final int mIntValue;

	FlexWrap(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	/**
	 * Any int other than 0, 1 or 2 throws.
	 */
	public static FlexWrap fromInt(int value) {
		for (FlexWrap item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

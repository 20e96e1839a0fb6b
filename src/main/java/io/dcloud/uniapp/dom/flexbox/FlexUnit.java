package io.dcloud.uniapp.dom.flexbox;

/**
 * Unit of a {@link FlexValue}. RPXPOINT holds a value in rpx (the screen is 750rpx wide); FUNTION marks an
 * env() or var() expression kept as text.
 */
public enum FlexUnit {
	UNDEFINED(0),
	POINT(1),
	PERCENT(2),
	AUTO(3),
	RPXPOINT(4),
	FUNTION(5);

	private final int mIntValue;

	FlexUnit(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	public static FlexUnit fromInt(int value) {
		for (FlexUnit item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

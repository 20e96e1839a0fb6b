package io.dcloud.uniapp.dom.flexbox;

/**
 * How a measure function must treat an offered size: UNDEFINED (no limit, the size is NaN),
 * EXACTLY (the size is fixed) or AT_MOST (the size is an upper limit).
 */
public enum FlexMeasureMode {
	UNDEFINED(0),
	EXACTLY(1),
	AT_MOST(2);

	private final int mIntValue;

	FlexMeasureMode(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	public static FlexMeasureMode fromInt(int value) {
		for (FlexMeasureMode item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

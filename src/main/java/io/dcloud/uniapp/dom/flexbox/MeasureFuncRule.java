package io.dcloud.uniapp.dom.flexbox;

/**
 * How a measured size combines with the style size: DEFALUT measures only the sides the style leaves
 * open; REPLACE always measures and the measured size replaces the style size (images with a fixed
 * aspect ratio).
 */
public enum MeasureFuncRule {
	DEFALUT(0),
	REPLACE(1);

	private final int mIntValue;

	MeasureFuncRule(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	public static MeasureFuncRule fromInt(int value) {
		for (MeasureFuncRule item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS align-items, align-self and align-content. AUTO (align-self only) takes the parent's align-items.
 */
public enum FlexAlign {
	AUTO(0),
	FLEX_START(1),
	CENTER(2),
	FLEX_END(3),
	STRETCH(4),
	SPACE_BETWEEN(5),
	SPACE_AROUND(6);

	private final int mIntValue;

	FlexAlign(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	public static FlexAlign fromInt(int value) {
		for (FlexAlign item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS box-sizing: whether width, height, min/max sizes and flex-basis include padding and border.
 */
public enum CSSBoxSizing {
	BORDER_BOX(0),
	CONTENT_BOX(1);

	private final int mIntValue;

	CSSBoxSizing(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	public static CSSBoxSizing fromInt(int value) {
		for (CSSBoxSizing item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

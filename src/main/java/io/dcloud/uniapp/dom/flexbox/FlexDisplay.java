package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS display: a node with NONE takes no space and its subtree is not laid out.
 */
public enum FlexDisplay {
	FLEX(0),
	NONE(1);

	private final int mIntValue;

	FlexDisplay(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	public static FlexDisplay fromInt(int value) {
		for (FlexDisplay item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

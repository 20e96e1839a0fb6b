/*
 * Maps each writing direction to the fixed int the layout engine exchanges, and back again through
 * fromInt.
 */
package io.dcloud.uniapp.dom.flexbox;

/**
 * Writing direction (CSS direction). INHERIT takes the parent's direction.
 */
public enum FlexDirection {
	/**
	 * FlexBoxConfig's default, so a node follows its parent until a direction is set.
	 */
	INHERIT(0),
	LTR(1),
	RTL(2);

	private final int mIntValue;

	FlexDirection(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	/**
	 * Any int but 0, 1 or 2 throws IllegalArgumentException.
	 */
	public static FlexDirection fromInt(int value) {
		for (FlexDirection item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

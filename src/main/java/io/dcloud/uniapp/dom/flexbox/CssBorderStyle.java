/*
 * Border styles with fixed int codes so they can travel as numbers; fromInt maps a code back.
 */
package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS border-style of one edge.
 */
public enum CssBorderStyle {
	SOLID(0),
	DASHED(1),
	DOTTED(2),
	NONE(3);

	private final int mIntValue;

	CssBorderStyle(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}

	/**
	 * Searches the values linearly, so any code outside 0–3 throws.
	 */
	public static CssBorderStyle fromInt(int value) {
		for (CssBorderStyle item : values()) {
			if (item.mIntValue == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

package io.dcloud.uniapp.dom.flexbox;

/**
 * Edge of a margin, padding, border or position. START and END follow the layout direction;
 * HORIZONTAL, VERTICAL and ALL set several edges at once, and a single edge overrides them.
 */
public enum FlexEdge {
	LEFT(0),
	TOP(1),
	RIGHT(2),
	BOTTOM(3),
	START(4),
	END(5),
	HORIZONTAL(6),
	VERTICAL(7),
	ALL(8);

	private final int mIntValue;

	FlexEdge(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}
}

package io.dcloud.uniapp.dom.flexbox;

/**
 * Kind of node: ROOT is the page body, which holds the page's CSS environment (safe area, status bar).
 */
public enum Level {
	DEFALUT(0),
	ROOT(1);

	private final int mIntValue;

	Level(int intValue) {
		mIntValue = intValue;
	}

	public int intValue() {
		return mIntValue;
	}
}

package io.dcloud.uniapp.dom.flexbox;

/**
 * CSS justify-content. It travels to the layout engine in the int space of {@link FlexAlign};
 * SPACE_EVENLY, which FlexAlign lacks, takes the next free value there.
 */
public enum FlexJustify {
	FLEX_START(FlexAlign.FLEX_START.intValue()),
	CENTER(FlexAlign.CENTER.intValue()),
	FLEX_END(FlexAlign.FLEX_END.intValue()),
	SPACE_BETWEEN(FlexAlign.SPACE_BETWEEN.intValue()),
	SPACE_AROUND(FlexAlign.SPACE_AROUND.intValue()),
	SPACE_EVENLY(FlexAlign.SPACE_AROUND.intValue() + 1);

	private final int mFlexAlignInt;

	FlexJustify(int flexAlignInt) {
		mFlexAlignInt = flexAlignInt;
	}

	public int toFlexAlignIntValue() {
		return mFlexAlignInt;
	}

	public static FlexJustify fromFlexAlignInt(int value) {
		for (FlexJustify item : values()) {
			if (item.mFlexAlignInt == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Unknown enum value: " + value);
	}
}

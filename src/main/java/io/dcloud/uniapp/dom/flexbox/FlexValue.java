package io.dcloud.uniapp.dom.flexbox;

/**
 * A style length: a number with its unit, or for {@link FlexUnit#FUNTION} the text of an env() or
 * var() expression, which the layout engine evaluates.
 */
public class FlexValue {

	public static final FlexValue AUTO = new FlexValue(Float.NaN, FlexUnit.AUTO);
	public static final FlexValue ZERO = new FlexValue(0f, FlexUnit.POINT);

	public final float value;
	public final FlexUnit unit;
	public final String strValue;

	public FlexValue(float value, FlexUnit unit) {
		this(value, unit, null);
	}

	public FlexValue(float value, int unit) {
		this(value, FlexUnit.fromInt(unit));
	}

	private FlexValue(float value, FlexUnit unit, String strValue) {
		this.value = value;
		this.unit = unit;
		this.strValue = strValue;
	}

	public static FlexValue point(float value) {
		return new FlexValue(value, FlexUnit.POINT);
	}

	public static FlexValue rpxpoint(float value) {
		return new FlexValue(value, FlexUnit.RPXPOINT);
	}

	public static FlexValue percent(float value) {
		return new FlexValue(value, FlexUnit.PERCENT);
	}

	public static FlexValue function(String expression) {
		return new FlexValue(Float.NaN, FlexUnit.FUNTION, expression);
	}

	/**
	 * The value as CSS text, e.g. "10.0px", "50.0%", "auto" or the expression of a function value.
	 */
	public String stringValue() {
		switch (unit) {
			case POINT:
				return value + "px";
			case RPXPOINT:
				return value + "rpx";
			case PERCENT:
				return value + "%";
			case AUTO:
				return "auto";
			case FUNTION:
				return strValue;
			default:
				return "undefined";
		}
	}
}

package io.dcloud.uniapp.dom.flexbox;

/**
 * Measures a node whose size comes from its content (text, image, input). The sizes offered and
 * returned are content-box sizes; the result is packed with {@link FlexOutput#make}.
 */
public interface MeasureFunction {

	long measure(FlexNode node, float width, FlexMeasureMode widthMode, float height, FlexMeasureMode heightMode);
}

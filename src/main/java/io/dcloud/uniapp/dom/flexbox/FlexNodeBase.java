/*
 * Declares the layout-tree node contract that FlexNode implements: tree edits, style getters and
 * setters, a measure function and layout results. Style values travel as this package's enums and
 * FlexValue, and each enum carries a fixed int for the native engine. A caller sets styles, calls
 * calculateLayout on the root, then reads the getLayout* values. getMeasureFuncRule is the only
 * concrete method, and it reads through JNI.
 */
package io.dcloud.uniapp.dom.flexbox;

import javax.annotation.Nullable;

/**
 * A node of the layout tree: its children, its layout style and, after a layout pass, its layout
 * result. {@link FlexNode} is the implementation.
 */
public abstract class FlexNodeBase implements Cloneable {

	/**
	 * Node data that must take a fixed state from its node and parent right before each layout
	 * pass. calculateLayout freezes the data of every node in the tree, parents first.
	 */
	public interface Inputs {
		/**
		 * The parent is null where the node has none; the frozen state then holds for the whole
		 * pass.
		 */
		void freeze(FlexNode node, @Nullable FlexNodeBase parent);
	}

	public abstract void reset();

	public abstract int getChildCount();

	public abstract FlexNodeBase getChildAt(int i);

	public abstract FlexNodeBase cloneWithChildren();

	public abstract FlexNodeBase cloneWithoutChildren();

	public abstract FlexNodeBase removeChildAt(int i);

	@Nullable
	public abstract FlexNodeBase getOwner();

	@Deprecated
	@Nullable
	public abstract FlexNodeBase getParent();

	public abstract int indexOf(FlexNodeBase child);

	/**
	 * Starts a layout pass from this node; each node's Inputs are frozen parents first before the
	 * getLayout* values are filled.
	 */
	public abstract void calculateLayout(float width, float height);

	public abstract void dirty();

	public abstract boolean isDirty();

	public abstract void copyStyle(FlexNodeBase srcNode);

	/**
	 * The direction as styled, which may be INHERIT; getLayoutDirection is the value a layout pass
	 * fills.
	 */
	public abstract FlexDirection getStyleDirection();

	public abstract void setDirection(FlexDirection direction);

	public abstract FlexCSSDirection getFlexDirection();

	public abstract void setFlexDirection(FlexCSSDirection flexDirection);

	public abstract FlexJustify getJustifyContent();

	public abstract void setJustifyContent(FlexJustify justifyContent);

	public abstract FlexAlign getAlignItems();

	public abstract void setAlignItems(FlexAlign alignItems);

	public abstract FlexAlign getAlignSelf();

	public abstract void setAlignSelf(FlexAlign alignSelf);

	public abstract FlexAlign getAlignContent();

	public abstract void setAlignContent(FlexAlign alignContent);

	public abstract FlexPositionType getPositionType();

	public abstract void setPositionType(FlexPositionType positionType);

	public abstract CSSBoxSizing getBoxSizing();

	public abstract void setBoxSizing(CSSBoxSizing boxSizing);

	public abstract FlexWrap getWrap();

	public abstract void setWrap(FlexWrap flexWrap);

	public abstract FlexOverflow getOverflow();

	public abstract void setOverflow(FlexOverflow overflow);

	public abstract FlexDisplay getDisplay();

	public abstract void setDisplay(FlexDisplay display);

	public abstract float getFlex();

	public abstract void setFlex(float flex);

	public abstract float getFlexGrow();

	public abstract void setFlexGrow(float flexGrow);

	public abstract float getFlexShrink();

	public abstract void setFlexShrink(float flexShrink);

	public abstract FlexValue getFlexBasis();

	/**
	 * Basis starts as FlexValue.AUTO per FlexBoxConfig; only the auto form has a setter here.
	 */
	public abstract void setFlexBasisAuto();

	public abstract void setMargin(FlexEdge edge, float points);

	public abstract void setMarginPercent(FlexEdge edge, float percent);

	public abstract void setMarginAuto(FlexEdge edge);

	public abstract void setPadding(FlexEdge edge, float points);

	public abstract float getBorder(FlexEdge edge);

	public abstract void setBorder(FlexEdge edge, float border);

	public abstract void setBorderStyle(FlexEdge edge, CssBorderStyle cssBorderStyle);

	public abstract CssBorderStyle getBorderStyle(FlexEdge edge);

	public abstract FlexValue getPositionFlex(FlexEdge edge);

	public abstract void setPosition(FlexEdge edge, float position);

	public abstract void setPositionPercent(FlexEdge edge, float percent);

	public abstract void setPositionAuto(FlexEdge edge);

	public abstract FlexValue getWidthFlex();

	public abstract void setWidthAuto();

	public abstract void setHeightAuto();

	public abstract FlexValue getMinWidth();

	public abstract FlexValue getMinHeight();

	public abstract FlexValue getMaxWidth();

	public abstract FlexValue getMaxHeight();

	/**
	 * The function gets content-box sizes with a FlexMeasureMode per axis and returns both sizes
	 * packed by FlexOutput.make; the MeasureFuncRule decides whether it runs for sides the style
	 * already fixes.
	 */
	public abstract void setMeasureFunction(MeasureFunction measureFunction);

	public abstract boolean isMeasureDefined();

	/**
	 * The rule set through FlexNode.setMeasureFuncRule; together they form the Kotlin property
	 * measureFuncRule.
	 */
	public MeasureFuncRule getMeasureFuncRule() {
		// Reads the rule from the native node behind mNativePointer and maps it with
		// MeasureFuncRule.fromInt, which throws on an unknown int; the cast means only a FlexNode
		// can answer.
		return MeasureFuncRule.fromInt(FlexNodeNative.jni_UniNodeGetMeasureFuncRule(((FlexNode) this).mNativePointer));
	}

	public abstract void setData(Object data);

	@Nullable
	public abstract Object getData();

	public abstract float getLayoutX();

	public abstract float getLayoutY();

	public abstract float getLayoutWidth();

	public abstract float getLayoutHeight();

	/**
	 * Per-edge results of the last pass; read them only after calculateLayout has run.
	 */
	public abstract float getLayoutMargin(FlexEdge edge);

	public abstract float getLayoutPadding(FlexEdge edge);

	public abstract float getLayoutBorder(FlexEdge edge);

	public abstract FlexDirection getLayoutDirection();

	public abstract boolean hasNewLayout();

	public abstract void markLayoutSeen();
}

/*
 * Wraps one node of a native flexbox layout engine, reached through the handle in mNativePointer,
 * and keeps a Java-side mirror of the child tree in mChildren and mParent. Style setters and
 * getters pass straight to FlexNodeNative, and most getters unpack the engine's results.
 * calculateLayout walks the mirrored tree to freeze each node's Inputs data, then hands the root,
 * every node pointer and every FlexNode to the engine in a single call. Layout getters read the
 * packed float array arr when it is present and otherwise fall back to zero or to cached fields.
 * The Java list and the native child list must be changed together, at the same indexes, so that
 * the two trees stay aligned.
 */
package io.dcloud.uniapp.dom.flexbox;

import android.graphics.RectF;

import io.dcloud.uts.UTSArray;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Cloneable is used only through super.clone() in the two clone methods: they take a shallow field
 * copy and then give the copy its own native node.
 */
public class FlexNode extends FlexNodeBase implements Cloneable {

	/**
	 * Slot 0 holds bit flags stored as a float, so every reader casts it to int before masking.
	 */
	private static final byte LAYOUT_EDGE_SET_FLAG_INDEX = 0;
	private static final byte LAYOUT_WIDTH_INDEX = 1;
	private static final byte LAYOUT_HEIGHT_INDEX = 2;
	private static final byte LAYOUT_LEFT_INDEX = 3;
	private static final byte LAYOUT_TOP_INDEX = 4;
	private static final byte LAYOUT_DIRECTION_INDEX = 5;
	private static final byte LAYOUT_MARGIN_START_INDEX = 6;
	/**
	 * Padding starts at 10 only when the four margin slots 6 to 9 are present; getLayoutPadding
	 * moves it down by 4 when they are absent.
	 */
	private static final byte LAYOUT_PADDING_START_INDEX = 10;
	/**
	 * Border starts at 14 only when both the margin and padding groups are present; each absent
	 * group moves it down by 4.
	 */
	private static final byte LAYOUT_BORDER_START_INDEX = 14;
	/**
	 * MARGIN, PADDING and BORDER are bits in slot 0 that mark which four-value groups follow slot
	 * 5. HAS_NEW_LAYOUT is bit 16, cleared by markLayoutSeen.
	 */
	private static final byte MARGIN = 1;
	private static final byte PADDING= 1 << 1;
	private static final byte BORDER = 1 << 2;
	private static final byte HAS_NEW_LAYOUT = 1 << 4;
	/**
	 * Storage of layout results: [flags, width, height, left, top, direction, margins, paddings, borders]
	 */
	@Nullable
	private float[] arr = null;

	/**
	 * Used as the layout direction only while arr is null; reset puts it back to 0.
	 */
	private int mLayoutDirection = 0;

	/**
	 * Answer given by hasNewLayout while arr is null; markLayoutSeen sets it to false.
	 */
	private boolean mHasNewLayout = true;// default is true

	/**
	 * Caches the last value sent to native so that setOriginIgnorePaddingAndBorder can skip the
	 * JNI call when nothing changes.
	 */
	private boolean ignorePaddingAndBorder = false;

	/**
	 * Only markLayoutSeen writes this flag; dirty() and isDirty() use the native dirty state
	 * instead.
	 */
	boolean mDirty = true;

	/**
	 * Java-side copy of the position type; getPositionType returns this field and never queries
	 * native.
	 */
	private FlexPositionType mPositionType = FlexPositionType.RELATIVE;
	@Nullable
	protected UTSArray<FlexNode> mChildren;

	@Nullable
	protected FlexNode mParent;

	@Nullable
	private MeasureFunction mMeasureFunction;

	@Nullable
	private Object mData;

	/**
	 * Native handle; 0 after freeNatives, which makes freeNatives a no-op from then on.
	 */
	protected long mNativePointer;


	/**
	 * A zero handle means native allocation failed, so construction stops before any object holds
	 * it.
	 */
	private FlexNode(long nativePointer) {
		if (nativePointer == 0) {
			throw new IllegalStateException("Failed to allocate native memory");
		}

		mNativePointer = nativePointer;
	}

	public FlexNode(Level level, FlexNode source) {
		// A null source is sent to native as pointer 0.
		this(FlexNodeNative.jni_UniNodeNewJNI(level.intValue(), source != null ? source.mNativePointer : 0));
	}

	/**
	 * Fallback release when the object is collected without destroy(); freeNatives tolerates being
	 * called again.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			freeNatives();
		} finally {
			super.finalize();
		}
	}

	public void destroy() {
		freeNatives();
	}

	/**
	 * The field is zeroed before the native free, so a second call, for example destroy() followed
	 * by finalize(), finds 0 and does not free the same handle twice.
	 */
	public void freeNatives() {
		if (mNativePointer != 0) {
			long nativePointer = mNativePointer;
			mNativePointer = 0;
			FlexNodeNative.jni_UniNodeFinalizeJNI(nativePointer);
		}
	}

	@Override
	public void reset() {
		mMeasureFunction = null;
		mData = null;
		arr = null;
		mHasNewLayout = true;
		mLayoutDirection = 0;

		FlexNodeNative.jni_UniNodeResetJNI(mNativePointer);
	}

	@Override
	public int getChildCount() {
		return mChildren == null ? 0 : mChildren.size();
	}

	@Override
	public FlexNode getChildAt(int i) {
		if (mChildren == null) {
			throw new IllegalStateException("YogaNode does not have children");
		}

		return mChildren.get(i);
	}

	/**
	 * The Java list is updated first, so an out-of-range i throws from add before native is
	 * touched. A child that is already attached must be removed before it can be added again.
	 */
	public void addChildAt(FlexNode child, int i) {
		if (child.mParent != null) {
			throw new IllegalStateException("Child already has a parent, it must be removed first.");
		}


		if (mChildren == null) {
			mChildren = new UTSArray<FlexNode>();
		}

		mChildren.add(i, child);
		child.mParent = this;
		FlexNodeNative.jni_UniNodeInsertChildJNI(mNativePointer, child.mNativePointer, i);
	}

	/**
	 * Anything that is not a FlexNode is ignored without error. Otherwise the entry at i is
	 * replaced in both the Java list and native, and the new child's parent becomes this node.
	 */
	public void swapChildAt(FlexNodeBase child, int i) {
		if (!(child instanceof FlexNode)) {
			return;
		}
		FlexNode flexNodeChild = (FlexNode) child;
		((List<FlexNode>) mChildren).remove(i);
		((List<FlexNode>) mChildren).add(i, flexNodeChild);
		flexNodeChild.mParent = this;
		FlexNodeNative.jni_UniNodeSwapChildJNI(mNativePointer, flexNodeChild.mNativePointer, i);
	}

	@Override
	public FlexNode cloneWithChildren() {
		try {
			FlexNode clonedYogaNode = (FlexNode) super.clone();
			if (clonedYogaNode.mChildren != null) {
				// The list must be copied before the swaps below; otherwise swapChildAt would
				// overwrite entries in the source node's shared list.
				clonedYogaNode.mChildren = new UTSArray<FlexNode>(clonedYogaNode.mChildren.toArray(new FlexNode[0]));
			}
			long clonedYogaNodePointer = FlexNodeNative.jni_UniNodeCloneJNI(mNativePointer);
			// The clone starts detached. Its children get their parent set to the clone through
			// swapChildAt.
			clonedYogaNode.mParent = null;
			clonedYogaNode.mNativePointer = clonedYogaNodePointer;
			// Recursion goes depth-first. Each child clone comes back with mParent null, so it is
			// attached through swapChildAt rather than addChildAt.
			for (int i = 0; i < clonedYogaNode.getChildCount(); i++) {
				FlexNode clonedYogaNodeChild = clonedYogaNode.getChildAt(i).cloneWithChildren();
				clonedYogaNode.swapChildAt(clonedYogaNodeChild, i);
			}

			return clonedYogaNode;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public FlexNode cloneWithoutChildren() {
		try {
			FlexNode clonedYogaNode = (FlexNode) super.clone();
			long clonedYogaNodePointer = FlexNodeNative.jni_UniNodeCloneJNI(mNativePointer);
			clonedYogaNode.mParent = null;
			clonedYogaNode.mNativePointer = clonedYogaNodePointer;
			// This has to run after the new pointer is assigned, because clearChildren removes
			// native children from whatever mNativePointer is current and would otherwise strip
			// the source node.
			clonedYogaNode.clearChildren();
			return clonedYogaNode;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Drops the Java list and all native children; the former children's mParent fields are not
	 * changed here.
	 */
	private void clearChildren() {
		this.mChildren = null;
		FlexNodeNative.jni_UniNodeRemoveAllChildrenJNI(mNativePointer);
	}

	@Override
	public FlexNode removeChildAt(int i) {
		if (mChildren == null) {
			throw new IllegalStateException("Trying to remove a child of a FlexNode that does not have children");
		}

		FlexNode child = this.mChildren.remove(i);
		child.mParent = null;
		FlexNodeNative.jni_UniNodeRemoveChildJNI(mNativePointer, child.mNativePointer);
		return child;
	}

	@Override
	@Nullable
	public FlexNode getOwner() {
		return mParent;
	}

	@Override
	@Deprecated
	@Nullable
	public FlexNode getParent() {
		return getOwner();
	}

	@Override
	public int indexOf(FlexNodeBase child) {
		return mChildren == null ? -1 : mChildren.indexOf(child);
	}

	/**
	 * The low 32 bits carry the float's bit pattern and the high 32 bits carry the unit code. For
	 * example, 0x000000013F800000 decodes to value 1.0f with unit 1.
	 */
	private static FlexValue valueFromLong(long boxedValue) {
		return new FlexValue(
				Float.intBitsToFloat((int) boxedValue), //value
				(int) (boxedValue >> 32)//unit
		);
	}

	@Override
	public void calculateLayout(float width, float height) {
		freeze(null);
		List<FlexNode> allNodes = new ArrayList<>();
		allNodes.add(this);
		for (int i = 0; i < allNodes.size(); i++) {
			FlexNode node = allNodes.get(i);
			if (node.mChildren != null) {
				for (FlexNode child : node.mChildren) {
					child.freeze(node);
					allNodes.add(child);
				}
			}
		}
		// This local arr hides the layout-result field of the same name.
		FlexNode[] arr = allNodes.toArray(new FlexNode[allNodes.size()]);
		long[] pointers = new long[arr.length];
		for (int i = 0; i < arr.length; i++) {
			pointers[i] = arr[i].mNativePointer;
		}
		FlexNodeNative.jni_UniNodeCalculateLayoutJNI(
				mNativePointer,
				width,
				height,
				pointers,
				arr
		);
	}

	/**
	 * Only data that is a FlexNodeBase.Inputs is frozen, together with its parent; any other data,
	 * or null, is skipped.
	 */
	private void freeze(FlexNodeBase parent) {
		Object data = getData();
		if (data instanceof FlexNodeBase.Inputs) {
			((Inputs) data).freeze(this, parent);
		}
	}

	@Override
	public void dirty() {
		FlexNodeNative.jni_UniNodeMarkDirtyJNI(mNativePointer);
	}

	@Override
	public boolean isDirty() {
		return FlexNodeNative.jni_UniNodeIsDirtyJNI(mNativePointer);
	}

	/**
	 * Gives exactly the same answer as isDirty().
	 */
	public boolean isDescendantDirty() {
		return isDirty();
	}

	/**
	 * Produces "x,y,width,height". Each part is 0 when no layout result is held.
	 */
	public String testResultToString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getLayoutX());
		sb.append(",");
		sb.append(getLayoutY());
		sb.append(",");
		sb.append(getLayoutWidth());
		sb.append(",");
		sb.append(getLayoutHeight());

		return sb.toString();
	}

	@Override
	public void copyStyle(FlexNodeBase srcNode) {
		// copyStyle does nothing when the source is not a FlexNode, because it needs the source's
		// native pointer.
		if (!(srcNode instanceof FlexNode)) {
			return;
		}
		FlexNodeNative.jni_UniNodeCopyStyleJNI(mNativePointer, ((FlexNode) srcNode).mNativePointer);
	}


	@Override
	public FlexDirection getStyleDirection() {
		return FlexDirection.fromInt(FlexNodeNative.jni_UniNodeStyleGetDirectionJNI(mNativePointer));
	}

	@Override
	public void setDirection(FlexDirection direction) {
		FlexNodeNative.jni_UniNodeStyleSetDirectionJNI(mNativePointer, direction.intValue());
	}

	@Override
	public FlexCSSDirection getFlexDirection() {
		return FlexCSSDirection.fromInt(FlexNodeNative.jni_UniNodeStyleGetFlexDirectionJNI(mNativePointer));
	}

	@Override
	public void setFlexDirection(FlexCSSDirection flexDirection) {
		FlexNodeNative.jni_UniNodeStyleSetFlexDirectionJNI(mNativePointer, flexDirection.intValue());
	}

	@Override
	public FlexJustify getJustifyContent() {
		// Justify values travel as FlexAlign integers in both directions, through fromFlexAlignInt
		// and toFlexAlignIntValue.
		return FlexJustify.fromFlexAlignInt(FlexNodeNative.jni_UniNodeStyleGetJustifyContentJNI(mNativePointer));
	}

	@Override
	public void setJustifyContent(FlexJustify justifyContent) {
		FlexNodeNative.jni_UniNodeStyleSetJustifyContentJNI(mNativePointer, justifyContent.toFlexAlignIntValue());
	}


	@Override
	public FlexAlign getAlignItems() {
		return FlexAlign.fromInt(FlexNodeNative.jni_UniNodeStyleGetAlignItemsJNI(mNativePointer));
	}

	@Override
	public void setAlignItems(FlexAlign alignItems) {
		FlexNodeNative.jni_UniNodeStyleSetAlignItemsJNI(mNativePointer, alignItems.intValue());
	}


	@Override
	public FlexAlign getAlignSelf() {
		return FlexAlign.fromInt(FlexNodeNative.jni_UniNodeStyleGetAlignSelfJNI(mNativePointer));
	}

	@Override
	public void setAlignSelf(FlexAlign alignSelf) {
		FlexNodeNative.jni_UniNodeStyleSetAlignSelfJNI(mNativePointer, alignSelf.intValue());

	}

	@Override
	public FlexAlign getAlignContent() {
		return FlexAlign.fromInt(FlexNodeNative.jni_UniNodeStyleGetAlignContentJNI(mNativePointer));

	}

	@Override
	public void setAlignContent(FlexAlign alignContent) {
		FlexNodeNative.jni_UniNodeStyleSetAlignContentJNI(mNativePointer, alignContent.intValue());

	}

	@Override
	public FlexPositionType getPositionType() {
		return mPositionType;
	}

	@Override
	public void setPositionType(FlexPositionType positionType) {
		// The cache is updated before native so that getPositionType returns the new value at
		// once.
		mPositionType = positionType;
		FlexNodeNative.jni_UniNodeStyleSetPositionTypeJNI(mNativePointer, positionType.intValue());
	}

	@Override
	public CSSBoxSizing getBoxSizing() {
		return CSSBoxSizing.fromInt(FlexNodeNative.jni_UniNodeStyleGetBoxSizingJNI(mNativePointer));
	}

	@Override
	public void setBoxSizing(CSSBoxSizing boxSizing) {
		FlexNodeNative.jni_UniNodeStyleSetBoxSizingJNI(mNativePointer, boxSizing.intValue());
	}

	@Override
	public FlexWrap getWrap() {
		return FlexWrap.fromInt(FlexNodeNative.jni_UniNodeStyleGetFlexWrapJNI(mNativePointer));
	}

	@Override
	public void setWrap(FlexWrap flexWrap) {
		FlexNodeNative.jni_UniNodeStyleSetFlexWrapJNI(mNativePointer, flexWrap.intValue());
	}

	@Override
	public FlexOverflow getOverflow() {
		return FlexOverflow.fromInt(FlexNodeNative.jni_UniNodeStyleGetOverflowJNI(mNativePointer));
	}

	@Override
	public void setOverflow(FlexOverflow overflow) {
		FlexNodeNative.jni_UniNodeStyleSetOverflowJNI(mNativePointer, overflow.intValue());
	}

	@Override
	public FlexDisplay getDisplay() {
		return FlexDisplay.fromInt(FlexNodeNative.jni_UniNodeStyleGetDisplayJNI(mNativePointer));
	}

	@Override
	public void setDisplay(FlexDisplay display) {
		FlexNodeNative.jni_UniNodeStyleSetDisplayJNI(mNativePointer, display.intValue());
	}

	@Override
	public float getFlex() {
		return FlexNodeNative.jni_UniNodeStyleGetFlexJNI(mNativePointer);
	}

	@Override
	public void setFlex(float flex) {
		FlexNodeNative.jni_UniNodeStyleSetFlexJNI(mNativePointer, flex);
	}

	@Override
	public float getFlexGrow() {
		return FlexNodeNative.jni_UniNodeStyleGetFlexGrowJNI(mNativePointer);
	}

	@Override
	public void setFlexGrow(float flexGrow) {
		// A negative grow is dropped without error and the previous value stays. NaN fails the
		// comparison and is forwarded.
		if (flexGrow < 0) {
			return;
		}
		FlexNodeNative.jni_UniNodeStyleSetFlexGrowJNI(mNativePointer, flexGrow);
	}

	@Override
	public float getFlexShrink() {
		return FlexNodeNative.jni_UniNodeStyleGetFlexShrinkJNI(mNativePointer);
	}

	@Override
	public void setFlexShrink(float flexShrink) {
		// Same guard as setFlexGrow: negative shrink values are ignored.
		if (flexShrink < 0) {
			return;
		}
		FlexNodeNative.jni_UniNodeStyleSetFlexShrinkJNI(mNativePointer, flexShrink);
	}

	@Override
	public FlexValue getFlexBasis() {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetFlexBasisJNI(mNativePointer));
	}

	@Override
	public void setFlexBasisAuto() {
		FlexNodeNative.jni_UniNodeStyleSetFlexBasisAutoJNI(mNativePointer);
	}

	@Override
	public void setMargin(FlexEdge edge, float points) {
		// Overloads that take a plain float always tag the value with the POINT unit.
		FlexNodeNative.jni_UniNodeStyleSetMarginJNI(mNativePointer, edge.intValue(), points, FlexUnit.POINT.intValue());
	}

	@Override
	public void setMarginPercent(FlexEdge edge, float percent) {
		FlexNodeNative.jni_UniNodeStyleSetMarginPercentJNI(mNativePointer, edge.intValue(), percent);
	}

	@Override
	public void setMarginAuto(FlexEdge edge) {
		FlexNodeNative.jni_UniNodeStyleSetMarginAutoJNI(mNativePointer, edge.intValue());
	}

	@Override
	public void setPadding(FlexEdge edge, float points) {
		FlexNodeNative.jni_UniNodeStyleSetPaddingJNI(mNativePointer, edge.intValue(), points, FlexUnit.POINT.intValue());
	}

	@Override
	public float getBorder(FlexEdge edge) {
		return getLayoutBorder(edge);
	}

	@Override
	public void setBorder(FlexEdge edge, float border) {
		FlexNodeNative.jni_UniNodeStyleSetBorderJNI(mNativePointer, edge.intValue(), border, FlexUnit.POINT.intValue());
	}

	@Override
	public void setBorderStyle(FlexEdge edge, CssBorderStyle  cssBorderStyle) {
		FlexNodeNative.jni_UniNodeStyleSetBorderStyleJNI(mNativePointer, edge.intValue(), cssBorderStyle.intValue());
	}

	@Override
	public CssBorderStyle  getBorderStyle(FlexEdge edge) {
		return CssBorderStyle.fromInt(FlexNodeNative.jni_UniNodeStyleGetBorderStyleJNI(mNativePointer, edge.intValue()));
	}
	@Override
	public FlexValue getPositionFlex(FlexEdge edge) {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetPositionJNI(mNativePointer, edge.intValue()));
	}

	@Override
	public void setPosition(FlexEdge edge, float position) {
		FlexNodeNative.jni_UniNodeStyleSetPositionJNI(mNativePointer, edge.intValue(), position, FlexUnit.POINT.intValue());
	}

	@Override
	public void setPositionPercent(FlexEdge edge, float percent) {
		FlexNodeNative.jni_UniNodeStyleSetPositionPercentJNI(mNativePointer, edge.intValue(), percent);
	}

	@Override
	public void setPositionAuto(FlexEdge edge) {
		FlexNodeNative.jni_UniNodeStyleSetPositionAutoJNI(mNativePointer, edge.intValue());
	}

	@Override
	public FlexValue getWidthFlex() {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetWidthJNI(mNativePointer));
	}

	@Override
	public void setWidthAuto() {
		FlexNodeNative.jni_UniNodeStyleSetWidthAutoJNI(mNativePointer);
	}

	@Override
	public void setHeightAuto() {
		FlexNodeNative.jni_UniNodeStyleSetHeightAutoJNI(mNativePointer);
	}

	@Override
	public FlexValue getMinWidth() {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMinWidthJNI(mNativePointer));
	}

	@Override
	public FlexValue getMinHeight() {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMinHeightJNI(mNativePointer));
	}

	@Override
	public FlexValue getMaxWidth() {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMaxWidthJNI(mNativePointer));
	}

	@Override
	public FlexValue getMaxHeight() {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMaxHeightJNI(mNativePointer));
	}

	@Override
	public void setMeasureFunction(MeasureFunction measureFunction) {
		mMeasureFunction = measureFunction;
		// Native learns only whether a function exists; the actual callback goes through
		// measure().
		FlexNodeNative.jni_UniNodeSetHasMeasureFuncJNI(mNativePointer, measureFunction != null);
	}

	public void setMeasureFuncRule(MeasureFuncRule rule) {
		FlexNodeNative.jni_UniNodeSetMeasureFuncRule(mNativePointer, rule.intValue());
	}

	/**
	 * Turns the raw mode integers into FlexMeasureMode and returns whatever long the measure
	 * function produces. It throws when no function is set.
	 */
	public final long measure(float width, int widthMode, float height, int heightMode) {
		if (!isMeasureDefined()) {
			throw new RuntimeException("Measure function isn't defined!");
		}

		return mMeasureFunction.measure(
				this,
				width,
				FlexMeasureMode.fromInt(widthMode),
				height,
				FlexMeasureMode.fromInt(heightMode));
	}

	@Override
	public boolean isMeasureDefined() {
		return mMeasureFunction != null;
	}

	@Override
	public void setData(Object data) {
		mData = data;
	}

	@Override
	@Nullable
	public Object getData() {
		return mData;
	}

	/**
	 * Replaces the child at the specified index with the passed in YogaNode.
	 */
	private final long replaceChild(FlexNode child, int index) {
		if (mChildren == null) {
			throw new IllegalStateException("Cannot replace child. YogaNode does not have children");
		}

		mChildren.remove(index);
		mChildren.add(index, child);
		child.mParent = this;
		return child.mNativePointer;
	}

	@Override
	public float getLayoutX() {
		// Layout coordinate and size getters return 0 until arr holds results.
		return arr == null ? 0 : arr[LAYOUT_LEFT_INDEX];
	}

	@Override
	public float getLayoutY() {
		return arr == null ? 0 : arr[LAYOUT_TOP_INDEX];
	}

	@Override
	public float getLayoutWidth() {
		return arr == null ? 0 : arr[LAYOUT_WIDTH_INDEX];
	}

	@Override
	public float getLayoutHeight() {
		return arr == null ? 0 : arr[LAYOUT_HEIGHT_INDEX];
	}

	/**
	 * 获取布局结果中序指定边的 margin 值
	 *
	 * @param edge
	 * @return
	 */
	@Override
	public float getLayoutMargin(FlexEdge edge) {
		if (arr == null) {
			return 0;
		}
		int value = (int) (arr[LAYOUT_EDGE_SET_FLAG_INDEX]);
		if ((value & MARGIN) != MARGIN) {
			return 0;
		}
		switch (edge) {
			case LEFT:
				return arr[LAYOUT_MARGIN_START_INDEX];
			case TOP:
				return arr[LAYOUT_MARGIN_START_INDEX + 1];
			case RIGHT:
				return arr[LAYOUT_MARGIN_START_INDEX + 2];
			case BOTTOM:
				return arr[LAYOUT_MARGIN_START_INDEX + 3];
			case START:
				if (getLayoutDirection() == FlexDirection.RTL) {
					return arr[LAYOUT_MARGIN_START_INDEX + 2];
				} else {
					return arr[LAYOUT_MARGIN_START_INDEX];
				}
			case END:
				if (getLayoutDirection() == FlexDirection.RTL) {
					return arr[LAYOUT_MARGIN_START_INDEX];
				} else {
					return arr[LAYOUT_MARGIN_START_INDEX + 2];

				}
			default:
				// Edges that stand for several sides, such as shorthands, fall through to this
				// error.
				throw new IllegalArgumentException("Cannot get layout margins of multi-edge shorthands");
		}
	}

	/**
	 * 获取布局结果中序指定边的 padding 值
	 *
	 * @param edge
	 * @return
	 */
	@Override
	public float getLayoutPadding(FlexEdge edge) {
		if (arr == null) {
			return 0;
		}
		int value = (int) (arr[LAYOUT_EDGE_SET_FLAG_INDEX]);
		if ((value & PADDING) != PADDING) {
			return 0;
		}
		//如果4条边的margin都没有被设置，那么偏移量为 4
		int offset = (value & MARGIN) == MARGIN ? 0 : 4;

		switch (edge) {
			case LEFT:
				return arr[LAYOUT_PADDING_START_INDEX - offset];
			case TOP:
				return arr[LAYOUT_PADDING_START_INDEX - offset + 1];
			case RIGHT:
				return arr[LAYOUT_PADDING_START_INDEX - offset + 2];
			case BOTTOM:
				return arr[LAYOUT_PADDING_START_INDEX - offset + 3];
			case START:
				if (getLayoutDirection() == FlexDirection.RTL) {
					return arr[LAYOUT_PADDING_START_INDEX - offset + 2];
				} else {
					return arr[LAYOUT_PADDING_START_INDEX - offset];
				}
			case END:
				if (getLayoutDirection() == FlexDirection.RTL) {
					return arr[LAYOUT_PADDING_START_INDEX - offset];
				} else {
					return arr[LAYOUT_PADDING_START_INDEX - offset + 2];

				}
			default:
				throw new IllegalArgumentException("Cannot get layout paddings of multi-edge shorthands");
		}
	}

	/**
	 * 获取布局结果中序指定边的 border 值
	 *
	 * @param edge
	 * @return
	 */
	@Override
	public float getLayoutBorder(FlexEdge edge) {
		if (arr == null) {
			return 0;
		}
		// With flags set to BORDER alone, offset is 8 and the left border is slot 6. With all
		// three groups present, it is slot 14.
		int value = (int) (arr[LAYOUT_EDGE_SET_FLAG_INDEX]);
		if ((value & BORDER) != BORDER) {
			return 0;
		}

		//margin 或 padding 每有一组没有被设置，偏移量加 4
		int offset = (value & MARGIN) == MARGIN ? 0 : 4;
		offset += (value & PADDING) == PADDING ? 0 : 4;

		int index = LAYOUT_BORDER_START_INDEX - offset;

		switch (edge) {
			case LEFT:
				return arr[index];
			case TOP:
				return arr[index + 1];
			case RIGHT:
				return arr[index + 2];
			case BOTTOM:
				return arr[index + 3];
			case START:
				if (getLayoutDirection() == FlexDirection.RTL) {
					return arr[index + 2];
				} else {
					return arr[index];
				}
			case END:
				if (getLayoutDirection() == FlexDirection.RTL) {
					return arr[index];
				} else {
					return arr[index + 2];

				}
			default:
				throw new IllegalArgumentException("Cannot get layout border of multi-edge shorthands");
		}
	}


	@Override
	public FlexDirection getLayoutDirection() {
		// Before results exist this falls back to mLayoutDirection; after that it reads slot 5 as
		// an integer.
		return FlexDirection.fromInt(arr == null ? mLayoutDirection : (int) arr[LAYOUT_DIRECTION_INDEX]);
	}

	@Override
	public boolean hasNewLayout() {
		// Reads the HAS_NEW_LAYOUT bit from slot 0 when arr exists, and mHasNewLayout otherwise.
		return arr == null ? mHasNewLayout : ((int) arr[LAYOUT_EDGE_SET_FLAG_INDEX] & HAS_NEW_LAYOUT) == HAS_NEW_LAYOUT;
	}

	@Override
	public void markLayoutSeen() {
		if (arr != null) {
			// Clears bit 16 in slot 0 and keeps the other flag bits, so later edge-offset
			// calculations are not affected.
			arr[LAYOUT_EDGE_SET_FLAG_INDEX] = ((int) arr[LAYOUT_EDGE_SET_FLAG_INDEX]) & (~HAS_NEW_LAYOUT);
		}
		mDirty = false;
		mHasNewLayout = false;
	}

	public void setGridLayout(float[] arr, int numberOfColumns, Float cssLayoutWidth, Float cssLayoutHeight) {
		FlexNodeNative.jni_UniNodeSetGridLayout(mNativePointer, arr, numberOfColumns, cssLayoutWidth, cssLayoutHeight);
	}

	public void setGridItemLayout(boolean initial) {
		FlexNodeNative.jni_UniNodeSetGridItemLayout(mNativePointer, initial);
	}

	public boolean isGridItemLayout() {
		return FlexNodeNative.jni_UniNodeIsGridItemLayout(mNativePointer);
	}

	public void setOriginIgnorePaddingAndBorder(Boolean ignore) {
		// The Boolean is unboxed for the comparison, so passing null throws a
		// NullPointerException.
		if (ignorePaddingAndBorder != ignore) {
			ignorePaddingAndBorder = ignore;
			FlexNodeNative.jni_UniNodeSetOriginIgnorePaddingAndBorder(mNativePointer, ignore);
		}
	}
	public boolean getOriginIgnorePaddingAndBorder() {
		return ignorePaddingAndBorder;
	}


	public FlexDisplay getLayoutDisplay() {
		return FlexDisplay.fromInt(FlexNodeNative.jni_UniNodeGetLayoutDisplayJNI(mNativePointer));
	}

	public void setFlexBasis(FlexValue flexBasis) {
		// Unlike the margin setters, this native call takes the unit before the value.
		FlexNodeNative.jni_UniNodeStyleSetFlexBasisJNI(mNativePointer, flexBasis.unit.intValue(), flexBasis.value);
	}

	public boolean setSafeAreaEnv(RectF safeAreaInsets) {
		// RectF fields are passed in top, right, bottom, left order.
		return FlexNodeNative.jni_UniNodeSetSafeAreaEnv(mNativePointer, safeAreaInsets.top, safeAreaInsets.right, safeAreaInsets.bottom, safeAreaInsets.left);
	}

	public boolean setStatusBarHeight(float height) {
		return FlexNodeNative.jni_UniNodeSetCssEnvValue(mNativePointer, 16, height);
	}

	public void setStyleBackgroundColor(String color) {
		FlexNodeNative.jni_UniNodeSetBackgroundColor(mNativePointer, color);
	}

	public void setDebugData(String key, String value) {
		FlexNodeNative.jni_UniNodeSetDebugData(mNativePointer, key, value);
	}

	public void calculateLayout() {
		// Only the numeric part of the style width and height is used; their units are dropped.
		calculateLayout(getStyleWidth().value, getStyleHeight().value);
	}

	/**
	 * 获取布局结果中指定边的 margin 值
	 *
	 * @param edge
	 * @return
	 */
	public float getMargin(FlexEdge edge) {
		return getLayoutMargin(edge);
	}

	public FlexValue getStyleMargin(FlexEdge edge) {
		// Falls back to the shared FlexBoxConfig default when native reports the margin as
		// UNDEFINED.
		FlexValue margin = valueFromLong(FlexNodeNative.jni_UniNodeStyleGetMarginJNI(mNativePointer, edge.intValue()));
		if (margin.unit == FlexUnit.UNDEFINED) {
			return FlexBoxConfig.INSTANCE.getDefaultMargin();
		}
		return margin;
	}

	/**
	 * 设置指定边的 margin
	 *
	 * @param edge
	 * @param flexValue
	 */
	public void setMargin(FlexEdge edge, FlexValue flexValue) {
		// FUNTION values go as strValue to a separate native setter. Any unit not listed, such as
		// UNDEFINED, is ignored.
		switch (flexValue.unit) {
			case POINT:
			case RPXPOINT:
			case PERCENT:
			case AUTO:
				FlexNodeNative.jni_UniNodeStyleSetMarginJNI(mNativePointer, edge.intValue(), flexValue.value, flexValue.unit.intValue());
				break;
			case FUNTION:
				FlexNodeNative.jni_UniNodeStyleSetMarginFunctionJNI(mNativePointer, edge.intValue(), flexValue.strValue);
				break;
			default:
				break;
		}
	}

	public float getPadding(FlexEdge edge) {
		return getLayoutPadding(edge);
	}

	public FlexValue getStylePadding(FlexEdge edge) {
		FlexValue padding = valueFromLong(FlexNodeNative.jni_UniNodeStyleGetPaddingJNI(mNativePointer, edge.intValue()));
		if (padding.unit == FlexUnit.UNDEFINED) {
			return FlexBoxConfig.INSTANCE.getDefaultPadding();
		}
		return padding;
	}

	public void setPadding(FlexEdge edge, FlexValue padding) {
		// FUNTION uses the string setter; every other unit, UNDEFINED included, goes to the
		// numeric setter.
		if (padding.unit == FlexUnit.FUNTION) {
			FlexNodeNative.jni_UniNodeStyleSetPaddingFunctionJNI(mNativePointer, edge.intValue(), padding.strValue);
			return;
		}
		FlexNodeNative.jni_UniNodeStyleSetPaddingJNI(mNativePointer, edge.intValue(), padding.value, padding.unit.intValue());
	}

	public FlexValue getStyleBorderWidth(FlexEdge edge) {
		// A NaN width falls back to the configured default. The result is always tagged POINT,
		// whatever unit was stored.
		float border = FlexNodeNative.jni_UniNodeStyleGetBorderJNI(mNativePointer, edge.intValue());
		return FlexValue.point(Float.isNaN(border) ? FlexBoxConfig.INSTANCE.getDefaultBorderWidth().value : border);
	}

	public void setBorderWidth(FlexEdge edge, FlexValue mundleValue) {
		// Only POINT and RPXPOINT widths are applied; percent, auto and function values are
		// ignored.
		switch (mundleValue.unit) {
			case POINT:
			case RPXPOINT:
				FlexNodeNative.jni_UniNodeStyleSetBorderJNI(mNativePointer, edge.intValue(), mundleValue.value, mundleValue.unit.intValue());
				break;
			default:
				break;
		}
	}

	/**
	 * 获取指定边的相对父容器的坐标
	 *
	 * @param edge
	 * @return
	 */
	public float getPosition(FlexEdge edge) {
		// Derived from layout results: with x=10 and width=100, RIGHT and LTR END give 110. Edges
		// not handled by the switch return the style position value instead.
		switch (edge) {
			case LEFT:
				return getLayoutX();
			case TOP:
				return getLayoutY();
			case RIGHT:
				return getLayoutX() + getLayoutWidth();
			case BOTTOM:
				return getLayoutY() + getLayoutHeight();
			case START:
				if (getLayoutDirection() == FlexDirection.RTL) {
					return getLayoutX() + getLayoutWidth();
				} else {
					return getLayoutX();
				}
			case END:
				if (getLayoutDirection() == FlexDirection.RTL) {
					return getLayoutX();
				} else {
					return getLayoutX() + getLayoutWidth();
				}
		}
		return getStylePosition(edge).value;
	}

	public FlexValue getStylePosition(FlexEdge edge) {
		// Every edge falls back to the configured default top value when native reports UNDEFINED.
		FlexValue value = valueFromLong(FlexNodeNative.jni_UniNodeStyleGetPositionJNI(mNativePointer, edge.intValue()));
		if (value.unit == FlexUnit.UNDEFINED) {
			return FlexBoxConfig.INSTANCE.getDefaultTop();
		}
		return value;
	}

	public void setPosition(FlexEdge edge, FlexValue position) {
		if (position.unit == FlexUnit.FUNTION) {
			FlexNodeNative.jni_UniNodeStyleSetPositionFunctionJNI(mNativePointer, edge.intValue(), position.strValue);
			return;
		}
		FlexNodeNative.jni_UniNodeStyleSetPositionJNI(mNativePointer, edge.intValue(), position.value, position.unit.intValue());
	}

	public FlexValue getStyleWidth() {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetWidthJNI(mNativePointer));
	}

	public void setStyleWidth(float width) {
		FlexNodeNative.jni_UniNodeStyleSetWidthJNI(mNativePointer, FlexUnit.POINT.intValue(), width);
	}

	public void setStyleWidth(FlexValue width) {
		// FUNTION widths are sent as stringValue(); other units pass unit, then value.
		if (width.unit == FlexUnit.FUNTION) {
			FlexNodeNative.jni_UniNodeStyleSetWidthFunctionJNI(mNativePointer, width.stringValue());
			return;
		}
		FlexNodeNative.jni_UniNodeStyleSetWidthJNI(mNativePointer, width.unit.intValue(), width.value);
	}

	public FlexValue getStyleHeight() {
		return valueFromLong(FlexNodeNative.jni_UniNodeStyleGetHeightJNI(mNativePointer));
	}

	public void setStyleHeight(float height) {
		FlexNodeNative.jni_UniNodeStyleSetHeightJNI(mNativePointer, FlexUnit.POINT.intValue(), height);
	}

	public void setStyleHeight(FlexValue height) {
		if (height.unit == FlexUnit.FUNTION) {
			FlexNodeNative.jni_UniNodeStyleSetHeightFunctionJNI(mNativePointer, height.stringValue());
			return;
		}
		FlexNodeNative.jni_UniNodeStyleSetHeightJNI(mNativePointer, height.unit.intValue(), height.value);
	}

	public void setStyleMaxWidth(FlexValue maxWidth) {
		FlexNodeNative.jni_UniNodeStyleSetMaxWidthJNI(mNativePointer, maxWidth.unit.intValue(), maxWidth.value);
	}

	public FlexValue getStyleMaxWidth() {
		return getMaxWidth();
	}

	public FlexValue getStyleMinWidth() {
		return getMinWidth();
	}

	public void setStyleMinWidth(FlexValue minWidth) {
		FlexNodeNative.jni_UniNodeStyleSetMinWidthJNI(mNativePointer, minWidth.unit.intValue(), minWidth.value);
	}

	public void setStyleMaxHeight(FlexValue maxHeight) {
		FlexNodeNative.jni_UniNodeStyleSetMaxHeightJNI(mNativePointer, maxHeight.unit.intValue(), maxHeight.value);
	}

	public FlexValue getStyleMaxHeight() {
		return getMaxHeight();
	}

	public FlexValue getStyleMinHeight() {
		return getMinHeight();
	}

	public void setStyleMinHeight(FlexValue minHeight) {
		FlexNodeNative.jni_UniNodeStyleSetMinHeightJNI(mNativePointer, minHeight.unit.intValue(), minHeight.value);
	}

	/**
	 * Always 0; no content size is computed here.
	 */
	public float getLayoutContentHeight() {
		return 0;
	}

	public float getLayoutContentWidth() {
		return 0;
	}
}

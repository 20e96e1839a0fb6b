/*
 * Stand-in for the native layout library (libuniappx), which cannot be had: a flexbox layout engine
 * written in Java behind the same static entry points that FlexNode calls. A handle is a key into a
 * table of engine nodes. Each engine node keeps its node's style and mirrors its children; a layout
 * pass runs CSS flexbox over the tree, calls FlexNode.measure for nodes with a measure function
 * (text, images, inputs) and writes each node's result into FlexNode's result array:
 * [flags, width, height, left, top, direction, then margins, paddings and borders (left, top, right,
 * bottom) for each group whose flag bit is set].
 */
package io.dcloud.uniapp.dom.flexbox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps every engine node in a static map keyed by handles from an increasing counter; each style
 * or tree setter marks the node and all its ancestors dirty only when the stored value changes. A
 * layout call first binds each listed handle to its FlexNode, because only bound nodes with a
 * measure function are measured. It then resolves direction and visibility top-down and sizes
 * children with measure-only passes (cached in a ring of 16 offers per node) before a final
 * positioning pass. Afterwards it swaps in a new result array by reflection, flagged
 * HAS_NEW_LAYOUT, only when the numbers differ, unbinds the FlexNodes and clears dirty flags
 * across the root's whole subtree.
 */
public class FlexNodeNative {

	private static final Map<Long, Node> NODES = new ConcurrentHashMap<>();
	private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
	private static final Field RESULT;

	static {
		try {
			RESULT = FlexNode.class.getDeclaredField("arr");
			RESULT.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	// Physical edges, the first four FlexEdge values.
	private static final int L = 0, T = 1, R = 2, B = 3;
	private static final int E_START = FlexEdge.START.intValue();
	private static final int E_END = FlexEdge.END.intValue();
	private static final int E_HORIZONTAL = FlexEdge.HORIZONTAL.intValue();
	private static final int E_VERTICAL = FlexEdge.VERTICAL.intValue();
	private static final int E_ALL = FlexEdge.ALL.intValue();
	private static final int EDGES = FlexEdge.values().length;

	private static final int U_UNDEFINED = FlexUnit.UNDEFINED.intValue();
	private static final int U_POINT = FlexUnit.POINT.intValue();
	private static final int U_RPXPOINT = FlexUnit.RPXPOINT.intValue();
	private static final int U_PERCENT = FlexUnit.PERCENT.intValue();
	private static final int U_AUTO = FlexUnit.AUTO.intValue();
	private static final int U_FUNCTION = FlexUnit.FUNTION.intValue();

	private static final int UNDEFINED = FlexMeasureMode.UNDEFINED.intValue();
	private static final int EXACTLY = FlexMeasureMode.EXACTLY.intValue();
	private static final int AT_MOST = FlexMeasureMode.AT_MOST.intValue();

	private static final int A_AUTO = FlexAlign.AUTO.intValue();
	private static final int A_START = FlexAlign.FLEX_START.intValue();
	private static final int A_CENTER = FlexAlign.CENTER.intValue();
	private static final int A_END = FlexAlign.FLEX_END.intValue();
	private static final int A_STRETCH = FlexAlign.STRETCH.intValue();
	private static final int A_BETWEEN = FlexAlign.SPACE_BETWEEN.intValue();
	private static final int A_AROUND = FlexAlign.SPACE_AROUND.intValue();
	private static final int A_EVENLY = FlexJustify.SPACE_EVENLY.toFlexAlignIntValue();

	private static final int ROW = FlexCSSDirection.ROW.intValue();
	private static final int ROW_REVERSE = FlexCSSDirection.ROW_REVERSE.intValue();
	private static final int COLUMN_REVERSE = FlexCSSDirection.COLUMN_REVERSE.intValue();

	private static final int RELATIVE = FlexPositionType.RELATIVE.intValue();
	private static final int ABSOLUTE = FlexPositionType.ABSOLUTE.intValue();
	private static final int FIXED = FlexPositionType.FIXED.intValue();

	private static final int LTR = FlexDirection.LTR.intValue();
	private static final int RTL = FlexDirection.RTL.intValue();
	private static final int INHERIT = FlexDirection.INHERIT.intValue();

	// Result flags, as FlexNode reads them.
	private static final int MARGIN = 1, PADDING = 2, BORDER = 4, HAS_NEW_LAYOUT = 16;

	/** Key of the status-bar height among a root's CSS environment values, read as var(--status-bar-height). */
	private static final int ENV_STATUS_BAR_HEIGHT = 16;

	private static final int CACHE_ENTRIES = 16;

	private static final class Value {
		static final Value UNSET = new Value(U_UNDEFINED, Float.NaN, null);

		final int unit;
		final float value;
		final String function;

		Value(int unit, float value, String function) {
			this.unit = unit;
			this.value = value;
			this.function = function;
		}

		boolean isSet() {
			return unit != U_UNDEFINED;
		}

		boolean same(Value other) {
			return unit == other.unit && Float.compare(value, other.value) == 0
					&& (function == null ? other.function == null : function.equals(other.function));
		}

		long pack() {
			return ((long) unit) << 32 | (Float.floatToRawIntBits(value) & 0xFFFFFFFFL);
		}
	}

	private static final class Style {
		int direction = INHERIT;
		int flexDirection = FlexBoxConfig.INSTANCE.getDefaultFlexDirection().intValue();
		int justifyContent = FlexBoxConfig.INSTANCE.getDefaultJustifyContent().toFlexAlignIntValue();
		int alignItems = FlexBoxConfig.INSTANCE.getDefaultAlignItems().intValue();
		int alignSelf = FlexBoxConfig.INSTANCE.getDefaultAlignSelf().intValue();
		int alignContent = FlexBoxConfig.INSTANCE.getDefaultAlignContent().intValue();
		int positionType = FlexBoxConfig.INSTANCE.getDefaultPositionType().intValue();
		int boxSizing = FlexBoxConfig.INSTANCE.getDefaultCSSBoxSizing().intValue();
		int wrap = FlexBoxConfig.INSTANCE.getDefaultWrap().intValue();
		int overflow = FlexBoxConfig.INSTANCE.getDefaultOverflow().intValue();
		int display = FlexBoxConfig.INSTANCE.getDefaultDisplay().intValue();
		float flex = Float.NaN;
		float flexGrow = Float.NaN;
		float flexShrink = Float.NaN;
		Value flexBasis = Value.UNSET;
		Value[] margin = unsetEdges();
		Value[] padding = unsetEdges();
		Value[] position = unsetEdges();
		float[] border = nanEdges();
		int[] borderStyle = noBorderStyles();
		Value width = Value.UNSET;
		Value height = Value.UNSET;
		Value minWidth = Value.UNSET;
		Value minHeight = Value.UNSET;
		Value maxWidth = Value.UNSET;
		Value maxHeight = Value.UNSET;

		Style copy() {
			Style s = new Style();
			s.direction = direction;
			s.flexDirection = flexDirection;
			s.justifyContent = justifyContent;
			s.alignItems = alignItems;
			s.alignSelf = alignSelf;
			s.alignContent = alignContent;
			s.positionType = positionType;
			s.boxSizing = boxSizing;
			s.wrap = wrap;
			s.overflow = overflow;
			s.display = display;
			s.flex = flex;
			s.flexGrow = flexGrow;
			s.flexShrink = flexShrink;
			s.flexBasis = flexBasis;
			s.margin = margin.clone();
			s.padding = padding.clone();
			s.position = position.clone();
			s.border = border.clone();
			s.borderStyle = borderStyle.clone();
			s.width = width;
			s.height = height;
			s.minWidth = minWidth;
			s.minHeight = minHeight;
			s.maxWidth = maxWidth;
			s.maxHeight = maxHeight;
			return s;
		}

		private static Value[] unsetEdges() {
			Value[] values = new Value[EDGES];
			Arrays.fill(values, Value.UNSET);
			return values;
		}

		private static float[] nanEdges() {
			float[] values = new float[EDGES];
			Arrays.fill(values, Float.NaN);
			return values;
		}

		private static int[] noBorderStyles() {
			int[] values = new int[EDGES];
			Arrays.fill(values, -1);
			return values;
		}
	}

	private static final class Node {
		Style style = new Style();
		boolean hasMeasureFunction;
		int measureFuncRule = MeasureFuncRule.DEFALUT.intValue();
		boolean ignorePaddingAndBorder;
		float[] gridItemRects;
		int gridColumns;
		Float gridWidth;
		Float gridHeight;
		boolean gridItem;
		String backgroundColor;
		Map<String, String> debugData;

		/** The page root whose CSS environment this node reads; null for a root. */
		final Node envSource;
		float[] safeArea;
		Map<Integer, Float> envValues;

		Node parent;
		final List<Node> children = new ArrayList<>();
		boolean dirty = true;

		// State of the current layout pass.
		FlexNode owner;
		boolean rtl;
		boolean hidden;
		boolean ownPercentages;
		final float[] padding = new float[4];
		final float[] border = new float[4];
		final float[] margin = new float[4];
		final boolean[] marginAuto = new boolean[4];
		final float[] usedMargin = new float[4];
		float width, height, left, top;
		final float[] cache = new float[CACHE_ENTRIES * 8];
		int cacheCount, cacheNext;

		Node(Node envSource) {
			this.envSource = envSource;
		}

		Node env() {
			return envSource != null ? envSource : this;
		}

		float paddingAndBorder(boolean horizontal) {
			return horizontal ? padding[L] + padding[R] + border[L] + border[R]
					: padding[T] + padding[B] + border[T] + border[B];
		}

		float leading(int edge) {
			return padding[edge] + border[edge];
		}
	}

	/** An in-flow child during its parent's layout. */
	private static final class Item {
		final Node node;
		float base, hypothetical, target, cross;
		boolean frozen;
		float violation;

		Item(Node node) {
			this.node = node;
		}
	}

	// ---- handles and tree ----

	/**
	 * A handle that is 0 or already freed (FlexNode calls on after destroy) reads as a fresh node and
	 * drops writes.
	 */
	private static Node node(long pointer) {
		Node node = NODES.get(pointer);
		return node != null ? node : new Node(null);
	}

	private static long register(Node node) {
		long handle = NEXT_HANDLE.getAndIncrement();
		NODES.put(handle, node);
		return handle;
	}

	private static void markDirty(Node node) {
		for (Node n = node; n != null; n = n.parent) {
			n.dirty = true;
		}
	}

	public static long jni_UniNodeNewJNI(int level, long sourcePointer) {
		Node source = sourcePointer != 0 && level != Level.ROOT.intValue() ? NODES.get(sourcePointer) : null;
		return register(new Node(source == null ? null : source.env()));
	}

	public static void jni_UniNodeFinalizeJNI(long pointer) {
		Node node = NODES.remove(pointer);
		if (node == null) {
			return;
		}
		if (node.parent != null) {
			node.parent.children.remove(node);
			markDirty(node.parent);
			node.parent = null;
		}
		for (Node child : node.children) {
			if (child.parent == node) {
				child.parent = null;
			}
		}
		node.children.clear();
		node.owner = null;
	}

	public static void jni_UniNodeResetJNI(long pointer) {
		Node node = node(pointer);
		node.style = new Style();
		node.hasMeasureFunction = false;
		node.measureFuncRule = MeasureFuncRule.DEFALUT.intValue();
		node.ignorePaddingAndBorder = false;
		node.gridItemRects = null;
		node.gridColumns = 0;
		node.gridWidth = null;
		node.gridHeight = null;
		node.gridItem = false;
		node.backgroundColor = null;
		node.debugData = null;
		zeroLayout(node);
		markDirty(node);
	}

	public static void jni_UniNodeInsertChildJNI(long pointer, long childPointer, int index) {
		Node parent = node(pointer);
		Node child = node(childPointer);
		if (child.parent != null) {
			child.parent.children.remove(child);
			markDirty(child.parent);
		}
		parent.children.add(Math.min(index, parent.children.size()), child);
		child.parent = parent;
		markDirty(parent);
	}

	/** Puts the child at index, replacing the child there; an index at the end appends. */
	public static void jni_UniNodeSwapChildJNI(long pointer, long childPointer, int index) {
		Node parent = node(pointer);
		Node child = node(childPointer);
		if (index < parent.children.size()) {
			Node old = parent.children.set(index, child);
			if (old != child && old.parent == parent) {
				old.parent = null;
			}
		} else {
			parent.children.add(child);
		}
		child.parent = parent;
		markDirty(parent);
	}

	/** A new node with a copy of the style and the measure settings, and no children. */
	public static long jni_UniNodeCloneJNI(long pointer) {
		Node source = node(pointer);
		Node clone = new Node(source.envSource);
		clone.style = source.style.copy();
		clone.hasMeasureFunction = source.hasMeasureFunction;
		clone.measureFuncRule = source.measureFuncRule;
		clone.ignorePaddingAndBorder = source.ignorePaddingAndBorder;
		clone.gridItemRects = source.gridItemRects;
		clone.gridColumns = source.gridColumns;
		clone.gridWidth = source.gridWidth;
		clone.gridHeight = source.gridHeight;
		clone.gridItem = source.gridItem;
		clone.backgroundColor = source.backgroundColor;
		if (source.safeArea != null) {
			clone.safeArea = source.safeArea.clone();
		}
		if (source.envValues != null) {
			clone.envValues = new HashMap<>(source.envValues);
		}
		return register(clone);
	}

	public static void jni_UniNodeRemoveAllChildrenJNI(long pointer) {
		Node parent = node(pointer);
		for (Node child : parent.children) {
			if (child.parent == parent) {
				child.parent = null;
			}
		}
		parent.children.clear();
		markDirty(parent);
	}

	public static void jni_UniNodeRemoveChildJNI(long pointer, long childPointer) {
		Node parent = node(pointer);
		Node child = node(childPointer);
		if (parent.children.remove(child)) {
			child.parent = null;
			markDirty(parent);
		}
	}

	public static void jni_UniNodeMarkDirtyJNI(long pointer) {
		markDirty(node(pointer));
	}

	public static boolean jni_UniNodeIsDirtyJNI(long pointer) {
		return node(pointer).dirty;
	}

	public static void jni_UniNodeCopyStyleJNI(long pointer, long sourcePointer) {
		Node node = node(pointer);
		node.style = node(sourcePointer).style.copy();
		markDirty(node);
	}

	// ---- style ----

	private static Style styleForWrite(Node node, boolean changed) {
		if (changed) {
			markDirty(node);
		}
		return node.style;
	}

	public static int jni_UniNodeStyleGetDirectionJNI(long pointer) {
		return node(pointer).style.direction;
	}

	public static void jni_UniNodeStyleSetDirectionJNI(long pointer, int direction) {
		Node node = node(pointer);
		styleForWrite(node, node.style.direction != direction).direction = direction;
	}

	public static int jni_UniNodeStyleGetFlexDirectionJNI(long pointer) {
		return node(pointer).style.flexDirection;
	}

	public static void jni_UniNodeStyleSetFlexDirectionJNI(long pointer, int flexDirection) {
		Node node = node(pointer);
		styleForWrite(node, node.style.flexDirection != flexDirection).flexDirection = flexDirection;
	}

	public static int jni_UniNodeStyleGetJustifyContentJNI(long pointer) {
		return node(pointer).style.justifyContent;
	}

	public static void jni_UniNodeStyleSetJustifyContentJNI(long pointer, int justifyContent) {
		Node node = node(pointer);
		styleForWrite(node, node.style.justifyContent != justifyContent).justifyContent = justifyContent;
	}

	public static int jni_UniNodeStyleGetAlignItemsJNI(long pointer) {
		return node(pointer).style.alignItems;
	}

	public static void jni_UniNodeStyleSetAlignItemsJNI(long pointer, int alignItems) {
		Node node = node(pointer);
		styleForWrite(node, node.style.alignItems != alignItems).alignItems = alignItems;
	}

	public static int jni_UniNodeStyleGetAlignSelfJNI(long pointer) {
		return node(pointer).style.alignSelf;
	}

	public static void jni_UniNodeStyleSetAlignSelfJNI(long pointer, int alignSelf) {
		Node node = node(pointer);
		styleForWrite(node, node.style.alignSelf != alignSelf).alignSelf = alignSelf;
	}

	public static int jni_UniNodeStyleGetAlignContentJNI(long pointer) {
		return node(pointer).style.alignContent;
	}

	public static void jni_UniNodeStyleSetAlignContentJNI(long pointer, int alignContent) {
		Node node = node(pointer);
		styleForWrite(node, node.style.alignContent != alignContent).alignContent = alignContent;
	}

	public static void jni_UniNodeStyleSetPositionTypeJNI(long pointer, int positionType) {
		Node node = node(pointer);
		styleForWrite(node, node.style.positionType != positionType).positionType = positionType;
	}

	public static int jni_UniNodeStyleGetBoxSizingJNI(long pointer) {
		return node(pointer).style.boxSizing;
	}

	public static void jni_UniNodeStyleSetBoxSizingJNI(long pointer, int boxSizing) {
		Node node = node(pointer);
		styleForWrite(node, node.style.boxSizing != boxSizing).boxSizing = boxSizing;
	}

	public static int jni_UniNodeStyleGetFlexWrapJNI(long pointer) {
		return node(pointer).style.wrap;
	}

	public static void jni_UniNodeStyleSetFlexWrapJNI(long pointer, int wrap) {
		Node node = node(pointer);
		styleForWrite(node, node.style.wrap != wrap).wrap = wrap;
	}

	public static int jni_UniNodeStyleGetOverflowJNI(long pointer) {
		return node(pointer).style.overflow;
	}

	public static void jni_UniNodeStyleSetOverflowJNI(long pointer, int overflow) {
		Node node = node(pointer);
		styleForWrite(node, node.style.overflow != overflow).overflow = overflow;
	}

	public static int jni_UniNodeStyleGetDisplayJNI(long pointer) {
		return node(pointer).style.display;
	}

	public static void jni_UniNodeStyleSetDisplayJNI(long pointer, int display) {
		Node node = node(pointer);
		styleForWrite(node, node.style.display != display).display = display;
	}

	public static float jni_UniNodeStyleGetFlexJNI(long pointer) {
		return node(pointer).style.flex;
	}

	public static void jni_UniNodeStyleSetFlexJNI(long pointer, float flex) {
		Node node = node(pointer);
		styleForWrite(node, Float.compare(node.style.flex, flex) != 0).flex = flex;
	}

	public static float jni_UniNodeStyleGetFlexGrowJNI(long pointer) {
		return flexGrow(node(pointer).style);
	}

	public static void jni_UniNodeStyleSetFlexGrowJNI(long pointer, float flexGrow) {
		Node node = node(pointer);
		styleForWrite(node, Float.compare(node.style.flexGrow, flexGrow) != 0).flexGrow = flexGrow;
	}

	public static float jni_UniNodeStyleGetFlexShrinkJNI(long pointer) {
		return flexShrink(node(pointer).style);
	}

	public static void jni_UniNodeStyleSetFlexShrinkJNI(long pointer, float flexShrink) {
		Node node = node(pointer);
		styleForWrite(node, Float.compare(node.style.flexShrink, flexShrink) != 0).flexShrink = flexShrink;
	}

	public static long jni_UniNodeStyleGetFlexBasisJNI(long pointer) {
		return node(pointer).style.flexBasis.pack();
	}

	public static void jni_UniNodeStyleSetFlexBasisAutoJNI(long pointer) {
		setFlexBasis(node(pointer), new Value(U_AUTO, Float.NaN, null));
	}

	public static void jni_UniNodeStyleSetFlexBasisJNI(long pointer, int unit, float value) {
		setFlexBasis(node(pointer), new Value(unit, value, null));
	}

	private static void setFlexBasis(Node node, Value value) {
		styleForWrite(node, !node.style.flexBasis.same(value)).flexBasis = value;
	}

	private static void setEdge(Node node, Value[] values, int edge, Value value) {
		if (!values[edge].same(value)) {
			values[edge] = value;
			markDirty(node);
		}
	}

	public static long jni_UniNodeStyleGetMarginJNI(long pointer, int edge) {
		return node(pointer).style.margin[edge].pack();
	}

	public static void jni_UniNodeStyleSetMarginJNI(long pointer, int edge, float value, int unit) {
		Node node = node(pointer);
		setEdge(node, node.style.margin, edge, new Value(unit, value, null));
	}

	public static void jni_UniNodeStyleSetMarginPercentJNI(long pointer, int edge, float percent) {
		Node node = node(pointer);
		setEdge(node, node.style.margin, edge, new Value(U_PERCENT, percent, null));
	}

	public static void jni_UniNodeStyleSetMarginAutoJNI(long pointer, int edge) {
		Node node = node(pointer);
		setEdge(node, node.style.margin, edge, new Value(U_AUTO, Float.NaN, null));
	}

	public static void jni_UniNodeStyleSetMarginFunctionJNI(long pointer, int edge, String function) {
		Node node = node(pointer);
		setEdge(node, node.style.margin, edge, new Value(U_FUNCTION, Float.NaN, function));
	}

	public static long jni_UniNodeStyleGetPaddingJNI(long pointer, int edge) {
		return node(pointer).style.padding[edge].pack();
	}

	public static void jni_UniNodeStyleSetPaddingJNI(long pointer, int edge, float value, int unit) {
		Node node = node(pointer);
		setEdge(node, node.style.padding, edge, new Value(unit, value, null));
	}

	public static void jni_UniNodeStyleSetPaddingFunctionJNI(long pointer, int edge, String function) {
		Node node = node(pointer);
		setEdge(node, node.style.padding, edge, new Value(U_FUNCTION, Float.NaN, function));
	}

	/** NaN when the border of that edge was never set. */
	public static float jni_UniNodeStyleGetBorderJNI(long pointer, int edge) {
		return node(pointer).style.border[edge];
	}

	public static void jni_UniNodeStyleSetBorderJNI(long pointer, int edge, float border, int unit) {
		Node node = node(pointer);
		if (unit == U_RPXPOINT) {
			border *= rpxScale();
		}
		styleForWrite(node, Float.compare(node.style.border[edge], border) != 0).border[edge] = border;
	}

	public static void jni_UniNodeStyleSetBorderStyleJNI(long pointer, int edge, int borderStyle) {
		node(pointer).style.borderStyle[edge] = borderStyle;
	}

	/** An edge without its own style takes the shorthand's, else solid. */
	public static int jni_UniNodeStyleGetBorderStyleJNI(long pointer, int edge) {
		Node node = node(pointer);
		int[] styles = node.style.borderStyle;
		int value = styles[edge];
		if (value < 0 && edge < 4) {
			value = styles[logicalEdge(edge, node.rtl)];
			if (value < 0) {
				value = styles[edge == L || edge == R ? E_HORIZONTAL : E_VERTICAL];
			}
		}
		if (value < 0) {
			value = styles[E_ALL];
		}
		return value < 0 ? CssBorderStyle.SOLID.intValue() : value;
	}

	public static long jni_UniNodeStyleGetPositionJNI(long pointer, int edge) {
		return node(pointer).style.position[edge].pack();
	}

	public static void jni_UniNodeStyleSetPositionJNI(long pointer, int edge, float position, int unit) {
		Node node = node(pointer);
		setEdge(node, node.style.position, edge, new Value(unit, position, null));
	}

	public static void jni_UniNodeStyleSetPositionPercentJNI(long pointer, int edge, float percent) {
		Node node = node(pointer);
		setEdge(node, node.style.position, edge, new Value(U_PERCENT, percent, null));
	}

	public static void jni_UniNodeStyleSetPositionAutoJNI(long pointer, int edge) {
		Node node = node(pointer);
		setEdge(node, node.style.position, edge, new Value(U_AUTO, Float.NaN, null));
	}

	public static void jni_UniNodeStyleSetPositionFunctionJNI(long pointer, int edge, String function) {
		Node node = node(pointer);
		setEdge(node, node.style.position, edge, new Value(U_FUNCTION, Float.NaN, function));
	}

	public static long jni_UniNodeStyleGetWidthJNI(long pointer) {
		return node(pointer).style.width.pack();
	}

	public static void jni_UniNodeStyleSetWidthJNI(long pointer, int unit, float width) {
		Node node = node(pointer);
		Value value = new Value(unit, width, null);
		styleForWrite(node, !node.style.width.same(value)).width = value;
	}

	public static void jni_UniNodeStyleSetWidthAutoJNI(long pointer) {
		jni_UniNodeStyleSetWidthJNI(pointer, U_AUTO, Float.NaN);
	}

	public static void jni_UniNodeStyleSetWidthFunctionJNI(long pointer, String function) {
		Node node = node(pointer);
		Value value = new Value(U_FUNCTION, Float.NaN, function);
		styleForWrite(node, !node.style.width.same(value)).width = value;
	}

	public static long jni_UniNodeStyleGetHeightJNI(long pointer) {
		return node(pointer).style.height.pack();
	}

	public static void jni_UniNodeStyleSetHeightJNI(long pointer, int unit, float height) {
		Node node = node(pointer);
		Value value = new Value(unit, height, null);
		styleForWrite(node, !node.style.height.same(value)).height = value;
	}

	public static void jni_UniNodeStyleSetHeightAutoJNI(long pointer) {
		jni_UniNodeStyleSetHeightJNI(pointer, U_AUTO, Float.NaN);
	}

	public static void jni_UniNodeStyleSetHeightFunctionJNI(long pointer, String function) {
		Node node = node(pointer);
		Value value = new Value(U_FUNCTION, Float.NaN, function);
		styleForWrite(node, !node.style.height.same(value)).height = value;
	}

	public static long jni_UniNodeStyleGetMinWidthJNI(long pointer) {
		return node(pointer).style.minWidth.pack();
	}

	public static void jni_UniNodeStyleSetMinWidthJNI(long pointer, int unit, float value) {
		Node node = node(pointer);
		Value v = new Value(unit, value, null);
		styleForWrite(node, !node.style.minWidth.same(v)).minWidth = v;
	}

	public static long jni_UniNodeStyleGetMinHeightJNI(long pointer) {
		return node(pointer).style.minHeight.pack();
	}

	public static void jni_UniNodeStyleSetMinHeightJNI(long pointer, int unit, float value) {
		Node node = node(pointer);
		Value v = new Value(unit, value, null);
		styleForWrite(node, !node.style.minHeight.same(v)).minHeight = v;
	}

	public static long jni_UniNodeStyleGetMaxWidthJNI(long pointer) {
		return node(pointer).style.maxWidth.pack();
	}

	public static void jni_UniNodeStyleSetMaxWidthJNI(long pointer, int unit, float value) {
		Node node = node(pointer);
		Value v = new Value(unit, value, null);
		styleForWrite(node, !node.style.maxWidth.same(v)).maxWidth = v;
	}

	public static long jni_UniNodeStyleGetMaxHeightJNI(long pointer) {
		return node(pointer).style.maxHeight.pack();
	}

	public static void jni_UniNodeStyleSetMaxHeightJNI(long pointer, int unit, float value) {
		Node node = node(pointer);
		Value v = new Value(unit, value, null);
		styleForWrite(node, !node.style.maxHeight.same(v)).maxHeight = v;
	}

	// ---- node settings ----

	public static void jni_UniNodeSetHasMeasureFuncJNI(long pointer, boolean hasMeasureFunction) {
		Node node = node(pointer);
		node.hasMeasureFunction = hasMeasureFunction;
		markDirty(node);
	}

	public static void jni_UniNodeSetMeasureFuncRule(long pointer, int rule) {
		Node node = node(pointer);
		if (node.measureFuncRule != rule) {
			node.measureFuncRule = rule;
			markDirty(node);
		}
	}

	public static int jni_UniNodeGetMeasureFuncRule(long pointer) {
		return node(pointer).measureFuncRule;
	}

	/**
	 * Keeps the grid of a waterflow container: its padding, column count and the main and cross gaps;
	 * the layout makes its grid items one column wide.
	 */
	public static void jni_UniNodeSetGridLayout(long pointer, float[] itemRects, int columns, Float cssWidth, Float cssHeight) {
		Node node = node(pointer);
		node.gridItemRects = itemRects == null ? null : itemRects.clone();
		node.gridColumns = columns;
		node.gridWidth = cssWidth;
		node.gridHeight = cssHeight;
		markDirty(node);
	}

	public static void jni_UniNodeSetGridItemLayout(long pointer, boolean gridItem) {
		Node node = node(pointer);
		if (node.gridItem != gridItem) {
			node.gridItem = gridItem;
			markDirty(node);
		}
	}

	public static boolean jni_UniNodeIsGridItemLayout(long pointer) {
		return node(pointer).gridItem;
	}

	public static void jni_UniNodeSetOriginIgnorePaddingAndBorder(long pointer, boolean ignore) {
		Node node = node(pointer);
		node.ignorePaddingAndBorder = ignore;
		markDirty(node);
	}

	/** NONE when the node or one of its ancestors has display none. */
	public static int jni_UniNodeGetLayoutDisplayJNI(long pointer) {
		for (Node n = NODES.get(pointer); n != null; n = n.parent) {
			if (n.style.display == FlexDisplay.NONE.intValue()) {
				return FlexDisplay.NONE.intValue();
			}
		}
		return FlexDisplay.FLEX.intValue();
	}

	/** Safe-area insets read by env(safe-area-inset-*); true when they changed. */
	public static boolean jni_UniNodeSetSafeAreaEnv(long pointer, float top, float right, float bottom, float left) {
		Node node = node(pointer);
		float[] insets = {top, right, bottom, left};
		if (Arrays.equals(node.safeArea, insets)) {
			return false;
		}
		node.safeArea = insets;
		markDirty(node);
		return true;
	}

	/** A CSS environment value of a root; true when it changed. */
	public static boolean jni_UniNodeSetCssEnvValue(long pointer, int key, float value) {
		Node node = node(pointer);
		if (node.envValues == null) {
			node.envValues = new HashMap<>();
		}
		Float old = node.envValues.put(key, value);
		if (old != null && Float.compare(old, value) == 0) {
			return false;
		}
		markDirty(node);
		return true;
	}

	public static void jni_UniNodeSetBackgroundColor(long pointer, String color) {
		node(pointer).backgroundColor = color;
	}

	public static void jni_UniNodeSetDebugData(long pointer, String key, String value) {
		Node node = node(pointer);
		if (node.debugData == null) {
			node.debugData = new HashMap<>();
		}
		node.debugData.put(key, value);
	}

	// ---- layout pass ----

	/**
	 * Lays out the tree under the root in the given size (NaN: undefined) and writes the results of
	 * every node in nodes (pointers[i] is the handle of nodes[i]).
	 */
	public static void jni_UniNodeCalculateLayoutJNI(long pointer, float width, float height, long[] pointers, FlexNode[] nodes) {
		Node root = NODES.get(pointer);
		if (root == null) {
			return;
		}
		for (int i = 0; i < pointers.length; i++) {
			Node node = NODES.get(pointers[i]);
			if (node != null) {
				node.owner = nodes[i];
			}
		}
		boolean parentRtl = root.parent != null && root.parent.rtl;
		prepare(root, parentRtl);
		if (root.hidden) {
			zeroTree(root);
		} else {
			resolveEdges(root, width);
			float w = styleSize(root, true, width);
			int wMode = EXACTLY;
			if (Float.isNaN(w)) {
				w = Float.isNaN(width) ? Float.NaN : width - root.margin[L] - root.margin[R];
				wMode = Float.isNaN(w) ? UNDEFINED : EXACTLY;
			}
			float h = styleSize(root, false, height);
			int hMode = EXACTLY;
			if (Float.isNaN(h)) {
				h = Float.isNaN(height) ? Float.NaN : height - root.margin[T] - root.margin[B];
				hMode = Float.isNaN(h) ? UNDEFINED : EXACTLY;
			}
			layout(root, w, wMode, h, hMode, width, height, true);
			root.left = root.margin[L];
			root.top = root.margin[T];
			System.arraycopy(root.margin, 0, root.usedMargin, 0, 4);
		}
		for (int i = 0; i < pointers.length; i++) {
			Node node = NODES.get(pointers[i]);
			if (node != null) {
				writeResult(node, nodes[i]);
				node.owner = null;
			}
		}
		clearDirty(root);
	}

	private static void prepare(Node node, boolean parentRtl) {
		int direction = node.style.direction;
		node.rtl = direction == INHERIT ? parentRtl : direction == RTL;
		node.hidden = node.style.display == FlexDisplay.NONE.intValue();
		node.ownPercentages = hasPercentages(node.style);
		node.cacheCount = 0;
		node.cacheNext = 0;
		for (Node child : node.children) {
			prepare(child, node.rtl);
		}
	}

	private static void clearDirty(Node node) {
		node.dirty = false;
		for (Node child : node.children) {
			clearDirty(child);
		}
	}

	private static void zeroLayout(Node node) {
		node.width = node.height = node.left = node.top = 0;
		Arrays.fill(node.padding, 0);
		Arrays.fill(node.border, 0);
		Arrays.fill(node.usedMargin, 0);
	}

	private static void zeroTree(Node node) {
		zeroLayout(node);
		for (Node child : node.children) {
			zeroTree(child);
		}
	}

	private static void writeResult(Node node, FlexNode flexNode) {
		int flags = 0;
		int size = 6;
		if (anyNonZero(node.usedMargin)) {
			flags |= MARGIN;
			size += 4;
		}
		if (anyNonZero(node.padding)) {
			flags |= PADDING;
			size += 4;
		}
		if (anyNonZero(node.border)) {
			flags |= BORDER;
			size += 4;
		}
		float[] result = new float[size];
		result[0] = flags;
		result[1] = node.width;
		result[2] = node.height;
		result[3] = node.left;
		result[4] = node.top;
		result[5] = node.rtl ? RTL : LTR;
		int index = 6;
		if ((flags & MARGIN) != 0) {
			System.arraycopy(node.usedMargin, 0, result, index, 4);
			index += 4;
		}
		if ((flags & PADDING) != 0) {
			System.arraycopy(node.padding, 0, result, index, 4);
			index += 4;
		}
		if ((flags & BORDER) != 0) {
			System.arraycopy(node.border, 0, result, index, 4);
		}
		try {
			float[] old = (float[]) RESULT.get(flexNode);
			if (old == null || !sameLayout(old, result)) {
				result[0] = flags | HAS_NEW_LAYOUT;
				RESULT.set(flexNode, result);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean anyNonZero(float[] values) {
		for (float v : values) {
			if (v != 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean sameLayout(float[] old, float[] result) {
		if (old.length != result.length || (((int) old[0]) & ~HAS_NEW_LAYOUT) != (int) result[0]) {
			return false;
		}
		for (int i = 1; i < old.length; i++) {
			if (Float.compare(old[i], result[i]) != 0) {
				return false;
			}
		}
		return true;
	}

	// ---- values ----

	private static float flexGrow(Style style) {
		if (!Float.isNaN(style.flexGrow)) {
			return style.flexGrow;
		}
		return Float.isNaN(style.flex) ? FlexBoxConfig.INSTANCE.getDefaultFlexGrow() : Math.max(style.flex, 0f);
	}

	/** A flex number given without a shrink factor shrinks by 1, as the CSS flex shorthand does. */
	private static float flexShrink(Style style) {
		if (!Float.isNaN(style.flexShrink)) {
			return style.flexShrink;
		}
		return Float.isNaN(style.flex) ? FlexBoxConfig.INSTANCE.getDefaultFlexShrink() : 1f;
	}

	/** Pixels per rpx: the screen is 750rpx wide. */
	private static float rpxScale() {
		return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels / 750f;
	}

	/** Points, a percent of base, or an evaluated function; NaN for auto, undefined or a percent of NaN. */
	private static float resolve(Value value, float base, Node node) {
		if (value.unit == U_POINT) {
			return value.value;
		}
		if (value.unit == U_RPXPOINT) {
			return value.value * rpxScale();
		}
		if (value.unit == U_PERCENT) {
			return base * value.value / 100f;
		}
		if (value.unit == U_FUNCTION) {
			return evaluate(value.function, node.env());
		}
		return Float.NaN;
	}

	/**
	 * env(safe-area-inset-top|right|bottom|left) and var(--status-bar-height), read from the page
	 * root's environment; anything else is undefined.
	 */
	private static float evaluate(String expression, Node env) {
		if (expression == null) {
			return Float.NaN;
		}
		String text = expression.trim().toLowerCase();
		int open = text.indexOf('(');
		if (open < 0 || !text.endsWith(")")) {
			return Float.NaN;
		}
		String function = text.substring(0, open).trim();
		String name = text.substring(open + 1, text.length() - 1).split(",")[0].trim();
		if (function.equals("env") && env.safeArea != null) {
			switch (name) {
				case "safe-area-inset-top":
					return env.safeArea[0];
				case "safe-area-inset-right":
					return env.safeArea[1];
				case "safe-area-inset-bottom":
					return env.safeArea[2];
				case "safe-area-inset-left":
					return env.safeArea[3];
				default:
					return Float.NaN;
			}
		}
		if (function.equals("var") && name.equals("--status-bar-height") && env.envValues != null) {
			Float value = env.envValues.get(ENV_STATUS_BAR_HEIGHT);
			return value == null ? Float.NaN : value;
		}
		return Float.NaN;
	}

	private static int logicalEdge(int physical, boolean rtl) {
		return (physical == L) != rtl ? E_START : E_END;
	}

	/** The value for a physical edge: its own, else START/END, else HORIZONTAL/VERTICAL, else ALL. */
	private static Value edgeValue(Value[] values, int edge, boolean rtl) {
		Value value = values[edge];
		if (!value.isSet() && (edge == L || edge == R)) {
			value = values[logicalEdge(edge, rtl)];
		}
		if (!value.isSet()) {
			value = values[edge == L || edge == R ? E_HORIZONTAL : E_VERTICAL];
		}
		return value.isSet() ? value : values[E_ALL];
	}

	private static float borderEdge(float[] values, int edge, boolean rtl) {
		float value = values[edge];
		if (Float.isNaN(value) && (edge == L || edge == R)) {
			value = values[logicalEdge(edge, rtl)];
		}
		if (Float.isNaN(value)) {
			value = values[edge == L || edge == R ? E_HORIZONTAL : E_VERTICAL];
		}
		return Float.isNaN(value) ? values[E_ALL] : value;
	}

	private static float orZero(float value) {
		return Float.isNaN(value) ? 0 : value;
	}

	/** Padding, border and margin per physical edge; percentages refer to the containing block's width. */
	private static void resolveEdges(Node node, float containingWidth) {
		Style style = node.style;
		for (int edge = L; edge <= B; edge++) {
			Value margin = edgeValue(style.margin, edge, node.rtl);
			node.marginAuto[edge] = margin.unit == U_AUTO;
			node.margin[edge] = orZero(resolve(margin, containingWidth, node));
			node.padding[edge] = Math.max(0, orZero(resolve(edgeValue(style.padding, edge, node.rtl), containingWidth, node)));
			node.border[edge] = Math.max(0, orZero(borderEdge(style.border, edge, node.rtl)));
		}
	}

	private static boolean contentBox(Node node) {
		return node.style.boxSizing == CSSBoxSizing.CONTENT_BOX.intValue();
	}

	/** A style size as a border-box size, or NaN. */
	private static float boxSize(Node node, Value value, boolean horizontal, float base) {
		float size = resolve(value, base, node);
		if (!Float.isNaN(size) && contentBox(node)) {
			size += node.paddingAndBorder(horizontal);
		}
		return size;
	}

	private static float minSize(Node node, boolean horizontal, float base) {
		return boxSize(node, horizontal ? node.style.minWidth : node.style.minHeight, horizontal, base);
	}

	private static float maxSize(Node node, boolean horizontal, float base) {
		return boxSize(node, horizontal ? node.style.maxWidth : node.style.maxHeight, horizontal, base);
	}

	/** Clamps a border-box size by min and max, and never below padding plus border. */
	private static float bound(Node node, boolean horizontal, float size, float base) {
		float max = maxSize(node, horizontal, base);
		if (!Float.isNaN(max) && size > max) {
			size = max;
		}
		float min = minSize(node, horizontal, base);
		if (!Float.isNaN(min) && size < min) {
			size = min;
		}
		return Math.max(size, node.paddingAndBorder(horizontal));
	}

	/** The definite border-box width or height the style gives, clamped, or NaN. */
	private static float styleSize(Node node, boolean horizontal, float base) {
		float size = boxSize(node, horizontal ? node.style.width : node.style.height, horizontal, base);
		if (Float.isNaN(size) && horizontal) {
			size = gridColumnWidth(node, base);
		}
		return Float.isNaN(size) ? size : bound(node, horizontal, size, base);
	}

	/**
	 * A grid item (flow-item) of a grid container (waterflow) is one column wide: the container's
	 * width less its grid padding (top, right, bottom, left) and the gaps between columns (the
	 * second gap), shared by the columns.
	 */
	private static float gridColumnWidth(Node node, float base) {
		Node parent = node.parent;
		if (!node.gridItem || parent == null || parent.gridColumns <= 0 || Float.isNaN(base)) {
			return Float.NaN;
		}
		float[] padding = parent.gridItemRects;
		float inner = base - (padding != null && padding.length > 3 ? padding[1] + padding[3] : 0);
		float gap = parent.gridHeight != null ? parent.gridHeight : 0;
		return Math.max(0, (inner - gap * (parent.gridColumns - 1)) / parent.gridColumns);
	}

	private static boolean isRow(int flexDirection) {
		return flexDirection == ROW || flexDirection == ROW_REVERSE;
	}

	private static int opposite(int edge) {
		return (edge + 2) % 4;
	}

	/** The physical edge where the main axis starts. */
	private static int mainStart(int flexDirection, boolean rtl) {
		if (flexDirection == ROW) {
			return rtl ? R : L;
		}
		if (flexDirection == ROW_REVERSE) {
			return rtl ? L : R;
		}
		return flexDirection == COLUMN_REVERSE ? B : T;
	}

	/** The physical offset of a box placed at offset from the start edge of a container of size. */
	private static float physical(int startEdge, float offset, float boxSize, float containerSize) {
		return startEdge == L || startEdge == T ? offset : containerSize - offset - boxSize;
	}

	private static int alignSelf(Node parent, Node child) {
		int align = child.style.alignSelf == A_AUTO ? parent.style.alignItems : child.style.alignSelf;
		return align == A_AUTO ? A_STRETCH : align;
	}

	private static boolean isMeasured(Node node) {
		return node.hasMeasureFunction && node.owner != null;
	}

	private static boolean replacesStyleSize(Node node) {
		return isMeasured(node) && node.measureFuncRule == MeasureFuncRule.REPLACE.intValue();
	}

	// ---- layout ----

	/**
	 * Sizes a node in the offered border-box size (modes as in FlexMeasureMode) and, when perform is
	 * set, positions its subtree. containingWidth/Height are the inner size of the containing block
	 * (NaN when not definite), for percentages. The result is node.width and node.height.
	 */
	private static void layout(Node node, float width, int widthMode, float height, int heightMode,
							   float containingWidth, float containingHeight, boolean perform) {
		resolveEdges(node, containingWidth);
		float maxWidth = maxSize(node, true, containingWidth);
		if (widthMode != EXACTLY && !Float.isNaN(maxWidth) && (widthMode == UNDEFINED || maxWidth < width)) {
			width = maxWidth;
			widthMode = AT_MOST;
		}
		float maxHeight = maxSize(node, false, containingHeight);
		if (heightMode != EXACTLY && !Float.isNaN(maxHeight) && (heightMode == UNDEFINED || maxHeight < height)) {
			height = maxHeight;
			heightMode = AT_MOST;
		}
		if (!perform && fromCache(node, width, widthMode, height, heightMode, containingWidth, containingHeight)) {
			return;
		}
		if (isMeasured(node)) {
			measureLeaf(node, width, widthMode, height, heightMode, containingWidth, containingHeight);
			if (perform && !node.children.isEmpty()) {
				layoutContainer(node, node.width, EXACTLY, node.height, EXACTLY, containingWidth, containingHeight, true);
			}
		} else {
			layoutContainer(node, width, widthMode, height, heightMode, containingWidth, containingHeight, perform);
		}
		toCache(node, width, widthMode, height, heightMode, containingWidth, containingHeight);
	}

	/**
	 * A size found earlier in this pass serves a new offer when the offer is the same, when an exact
	 * offer equals the size found, or when an at-most offer still holds a size found with no limit
	 * or a looser one. The containing block counts only for nodes with percentages of their own.
	 */
	private static boolean fromCache(Node node, float w, int wMode, float h, int hMode, float cw, float ch) {
		float[] c = node.cache;
		for (int i = 0; i < node.cacheCount; i++) {
			int o = i * 8;
			if (fits(c[o], (int) c[o + 1], c[o + 6], w, wMode) && fits(c[o + 2], (int) c[o + 3], c[o + 7], h, hMode)
					&& (!node.ownPercentages || Float.compare(c[o + 4], cw) == 0 && Float.compare(c[o + 5], ch) == 0)) {
				node.width = c[o + 6];
				node.height = c[o + 7];
				return true;
			}
		}
		return false;
	}

	private static boolean fits(float size, int mode, float result, float offer, int offerMode) {
		if (mode == offerMode && Float.compare(size, offer) == 0) {
			return true;
		}
		if (offerMode == EXACTLY) {
			return Math.abs(result - offer) < 0.0001f;
		}
		return offerMode == AT_MOST && result <= offer && (mode == UNDEFINED || mode == AT_MOST && size > offer);
	}

	private static boolean hasPercentages(Style style) {
		Value[] values = {style.flexBasis, style.width, style.height, style.minWidth, style.minHeight,
				style.maxWidth, style.maxHeight};
		for (Value value : values) {
			if (value.unit == U_PERCENT) {
				return true;
			}
		}
		for (int edge = 0; edge < EDGES; edge++) {
			if (style.margin[edge].unit == U_PERCENT || style.padding[edge].unit == U_PERCENT) {
				return true;
			}
		}
		return false;
	}

	private static void toCache(Node node, float w, int wMode, float h, int hMode, float cw, float ch) {
		int o = node.cacheNext * 8;
		float[] c = node.cache;
		c[o] = w;
		c[o + 1] = wMode;
		c[o + 2] = h;
		c[o + 3] = hMode;
		c[o + 4] = cw;
		c[o + 5] = ch;
		c[o + 6] = node.width;
		c[o + 7] = node.height;
		node.cacheNext = (node.cacheNext + 1) % CACHE_ENTRIES;
		node.cacheCount = Math.min(node.cacheCount + 1, CACHE_ENTRIES);
	}

	/**
	 * A node with a measure function: its content size comes from FlexNode.measure, offered the
	 * content box. With DEFALUT a side fixed by the offer keeps that size; with REPLACE the measured
	 * size replaces it.
	 */
	private static void measureLeaf(Node node, float width, int widthMode, float height, int heightMode,
									float containingWidth, float containingHeight) {
		boolean replace = node.measureFuncRule == MeasureFuncRule.REPLACE.intValue();
		if (!replace && widthMode == EXACTLY && heightMode == EXACTLY) {
			node.width = width;
			node.height = height;
			return;
		}
		float horizontalEdges = node.paddingAndBorder(true);
		float verticalEdges = node.paddingAndBorder(false);
		float innerWidth = Float.isNaN(width) ? Float.NaN : Math.max(0, width - horizontalEdges);
		float innerHeight = Float.isNaN(height) ? Float.NaN : Math.max(0, height - verticalEdges);
		long measured = node.owner.measure(innerWidth, widthMode, innerHeight, heightMode);
		float measuredWidth = Math.max(0, orZero(FlexOutput.getWidth(measured)));
		float measuredHeight = Math.max(0, orZero(FlexOutput.getHeight(measured)));
		node.width = widthMode == EXACTLY && !replace ? width
				: bound(node, true, measuredWidth + horizontalEdges, containingWidth);
		node.height = heightMode == EXACTLY && !replace ? height
				: bound(node, false, measuredHeight + verticalEdges, containingHeight);
	}

	private static void layoutContainer(Node node, float width, int widthMode, float height, int heightMode,
										float containingWidth, float containingHeight, boolean perform) {
		Style style = node.style;
		boolean row = isRow(style.flexDirection);
		int mainStart = mainStart(style.flexDirection, node.rtl);
		int mainEnd = opposite(mainStart);
		int crossStart = row ? T : (node.rtl ? R : L);
		if (style.wrap == FlexWrap.WRAP_REVERSE.intValue()) {
			crossStart = opposite(crossStart);
		}
		int crossEnd = opposite(crossStart);
		boolean wrap = style.wrap != FlexWrap.NO_WRAP.intValue();

		float mainEdges = node.paddingAndBorder(row);
		float crossEdges = node.paddingAndBorder(!row);
		float mainSize = row ? width : height;
		int mainMode = row ? widthMode : heightMode;
		float crossSize = row ? height : width;
		int crossMode = row ? heightMode : widthMode;
		float innerMain = Float.isNaN(mainSize) ? Float.NaN : Math.max(0, mainSize - mainEdges);
		float innerCross = Float.isNaN(crossSize) ? Float.NaN : Math.max(0, crossSize - crossEdges);
		// Percentages of the children refer to this node's content box where it is definite.
		float innerWidth = widthMode == EXACTLY ? Math.max(0, width - node.paddingAndBorder(true)) : Float.NaN;
		float innerHeight = heightMode == EXACTLY ? Math.max(0, height - node.paddingAndBorder(false)) : Float.NaN;
		float definiteMain = row ? innerWidth : innerHeight;
		float definiteCross = row ? innerHeight : innerWidth;
		float containingMain = row ? containingWidth : containingHeight;
		float containingCross = row ? containingHeight : containingWidth;

		List<Item> items = new ArrayList<>();
		List<Node> outOfFlow = new ArrayList<>();
		for (Node child : node.children) {
			if (child.hidden) {
				if (perform) {
					zeroTree(child);
				}
			} else if (child.style.positionType == ABSOLUTE || child.style.positionType == FIXED) {
				outOfFlow.add(child);
			} else {
				items.add(new Item(child));
			}
		}

		// Flex base sizes and hypothetical main sizes.
		for (Item item : items) {
			Node child = item.node;
			resolveEdges(child, innerWidth);
			float basis = flexBasis(node, child, row, wrap, crossMode, innerMain, innerCross, innerWidth, innerHeight);
			item.base = Math.max(basis, child.paddingAndBorder(row));
			item.hypothetical = bound(child, row, item.base, definiteMain);
		}

		// Lines.
		List<int[]> lines = new ArrayList<>();
		int lineStart = 0;
		float lineMain = 0;
		for (int i = 0; i < items.size(); i++) {
			float outer = items.get(i).hypothetical + mainMargins(items.get(i).node, row);
			if (wrap && !Float.isNaN(innerMain) && i > lineStart && lineMain + outer > innerMain + 0.001f) {
				lines.add(new int[]{lineStart, i});
				lineStart = i;
				lineMain = 0;
			}
			lineMain += outer;
		}
		lines.add(new int[]{lineStart, items.size()});

		// This node's inner main size.
		float containerMain;
		if (mainMode == EXACTLY) {
			containerMain = innerMain;
		} else {
			float content = 0;
			if (lines.size() > 1) {
				content = innerMain;
			} else {
				for (Item item : items) {
					content += item.hypothetical + mainMargins(item.node, row);
				}
			}
			if (mainMode == AT_MOST) {
				content = Math.min(content, innerMain);
			}
			containerMain = clampInner(node, row, content, containingMain, mainEdges);
		}

		for (int[] line : lines) {
			resolveFlexibleLengths(items, line[0], line[1], containerMain, row, definiteMain);
		}

		// Hypothetical cross sizes, with the main sizes found.
		for (Item item : items) {
			Node child = item.node;
			float crossStyle = styleSize(child, !row, definiteCross);
			if (!Float.isNaN(crossStyle) && !replacesStyleSize(child)) {
				item.cross = crossStyle;
				continue;
			}
			float cross;
			int mode;
			if (!Float.isNaN(crossStyle)) {
				cross = crossStyle;
				mode = EXACTLY;
			} else if (!wrap && crossMode == EXACTLY && stretches(node, child)) {
				cross = bound(child, !row, innerCross - crossMargins(child, row), definiteCross);
				mode = EXACTLY;
			} else if (!row && !Float.isNaN(innerCross)) {
				cross = Math.max(0, innerCross - crossMargins(child, row));
				mode = AT_MOST;
			} else {
				cross = Float.NaN;
				mode = UNDEFINED;
			}
			if (row) {
				layout(child, item.target, EXACTLY, cross, mode, innerWidth, innerHeight, false);
				item.cross = child.height;
				item.target = child.width;
			} else {
				layout(child, cross, mode, item.target, EXACTLY, innerWidth, innerHeight, false);
				item.cross = child.width;
				item.target = child.height;
			}
		}

		// Line cross sizes and this node's inner cross size.
		float[] lineCross = new float[lines.size()];
		float totalCross = 0;
		for (int l = 0; l < lines.size(); l++) {
			for (int i = lines.get(l)[0]; i < lines.get(l)[1]; i++) {
				lineCross[l] = Math.max(lineCross[l], items.get(i).cross + crossMargins(items.get(i).node, row));
			}
			totalCross += lineCross[l];
		}
		float containerCross;
		if (crossMode == EXACTLY) {
			containerCross = innerCross;
		} else {
			float content = crossMode == AT_MOST ? Math.min(totalCross, innerCross) : totalCross;
			containerCross = clampInner(node, !row, content, containingCross, crossEdges);
		}
		if (!wrap) {
			lineCross[0] = containerCross;
		}

		node.width = row ? containerMain + mainEdges : containerCross + crossEdges;
		node.height = row ? containerCross + crossEdges : containerMain + mainEdges;
		if (!perform) {
			return;
		}

		// Lines along the cross axis (align-content).
		float crossFree = containerCross - totalCross;
		float crossLead = 0;
		float crossBetween = 0;
		if (wrap) {
			int n = lines.size();
			int alignContent = style.alignContent;
			if (alignContent == A_END) {
				crossLead = crossFree;
			} else if (alignContent == A_CENTER) {
				crossLead = crossFree / 2;
			} else if (alignContent == A_STRETCH && crossFree > 0) {
				for (int l = 0; l < n; l++) {
					lineCross[l] += crossFree / n;
				}
			} else if (alignContent == A_BETWEEN && crossFree > 0 && n > 1) {
				crossBetween = crossFree / (n - 1);
			} else if (alignContent == A_AROUND) {
				if (crossFree > 0) {
					crossBetween = crossFree / n;
					crossLead = crossBetween / 2;
				} else {
					crossLead = crossFree / 2;
				}
			}
		}

		float crossOffset = node.leading(crossStart) + crossLead;
		float mainTotal = containerMain + mainEdges;
		float crossTotal = containerCross + crossEdges;
		for (int l = 0; l < lines.size(); l++) {
			int start = lines.get(l)[0];
			int end = lines.get(l)[1];

			// Final sizes: stretched cross sizes, then the children's own layout.
			for (int i = start; i < end; i++) {
				Item item = items.get(i);
				Node child = item.node;
				float cross = item.cross;
				if (alignSelf(node, child) == A_STRETCH && !child.marginAuto[crossStart] && !child.marginAuto[crossEnd]
						&& Float.isNaN(styleSize(child, !row, definiteCross))) {
					cross = bound(child, !row, lineCross[l] - crossMargins(child, row), definiteCross);
				}
				if (row) {
					layout(child, item.target, EXACTLY, cross, EXACTLY, innerWidth, innerHeight, true);
				} else {
					layout(child, cross, EXACTLY, item.target, EXACTLY, innerWidth, innerHeight, true);
				}
				item.target = row ? child.width : child.height;
				item.cross = row ? child.height : child.width;
			}

			// Main axis: auto margins take free space first, else justify-content.
			float used = 0;
			int autoMargins = 0;
			for (int i = start; i < end; i++) {
				Node child = items.get(i).node;
				used += items.get(i).target + mainMargins(child, row);
				autoMargins += (child.marginAuto[mainStart] ? 1 : 0) + (child.marginAuto[mainEnd] ? 1 : 0);
			}
			float free = containerMain - used;
			float autoMargin = 0;
			float lead = 0;
			float between = 0;
			int count = end - start;
			if (free > 0 && autoMargins > 0) {
				autoMargin = free / autoMargins;
			} else {
				int justify = style.justifyContent;
				if (justify == A_CENTER) {
					lead = free / 2;
				} else if (justify == A_END) {
					lead = free;
				} else if (justify == A_BETWEEN) {
					between = free > 0 && count > 1 ? free / (count - 1) : 0;
				} else if (justify == A_AROUND) {
					between = free > 0 ? free / count : 0;
					lead = free > 0 ? between / 2 : free / 2;
				} else if (justify == A_EVENLY) {
					between = free > 0 ? free / (count + 1) : 0;
					lead = free > 0 ? between : free / 2;
				}
			}

			float mainOffset = node.leading(mainStart) + lead;
			for (int i = start; i < end; i++) {
				Item item = items.get(i);
				Node child = item.node;
				float marginStart = child.marginAuto[mainStart] ? autoMargin : child.margin[mainStart];
				float marginEnd = child.marginAuto[mainEnd] ? autoMargin : child.margin[mainEnd];
				mainOffset += marginStart;
				float mainPosition = physical(mainStart, mainOffset, item.target, mainTotal);
				mainOffset += item.target + marginEnd + between;

				// Cross axis: auto margins, else align-self.
				float crossMarginStart = child.margin[crossStart];
				float crossMarginEnd = child.margin[crossEnd];
				float crossFreeInLine = lineCross[l] - item.cross - crossMarginStart - crossMarginEnd;
				float offset;
				if (child.marginAuto[crossStart] || child.marginAuto[crossEnd]) {
					float share = Math.max(0, crossFreeInLine);
					if (child.marginAuto[crossStart] && child.marginAuto[crossEnd]) {
						share /= 2;
					}
					if (child.marginAuto[crossStart]) {
						crossMarginStart = share;
					}
					if (child.marginAuto[crossEnd]) {
						crossMarginEnd = share;
					}
					offset = crossMarginStart;
				} else {
					int align = alignSelf(node, child);
					offset = crossMarginStart + (align == A_END ? crossFreeInLine : align == A_CENTER ? crossFreeInLine / 2 : 0);
				}
				float crossPosition = physical(crossStart, crossOffset + offset, item.cross, crossTotal);

				child.usedMargin[mainStart] = marginStart;
				child.usedMargin[mainEnd] = marginEnd;
				child.usedMargin[crossStart] = crossMarginStart;
				child.usedMargin[crossEnd] = crossMarginEnd;
				child.left = row ? mainPosition : crossPosition;
				child.top = row ? crossPosition : mainPosition;
				if (child.style.positionType == RELATIVE) {
					child.left += relativeOffset(child, L, R, innerWidth);
					child.top += relativeOffset(child, T, B, innerHeight);
				}
			}
			crossOffset += lineCross[l] + crossBetween;
		}

		for (Node child : outOfFlow) {
			layoutOutOfFlow(node, child, row, mainStart, crossStart, containerMain, containerCross);
		}
		if (node.ignorePaddingAndBorder) {
			for (Node child : node.children) {
				if (child.hidden) {
					continue;
				}
				child.left -= node.leading(L);
				child.top -= node.leading(T);
			}
		}
	}

	private static float mainMargins(Node child, boolean row) {
		return row ? child.margin[L] + child.margin[R] : child.margin[T] + child.margin[B];
	}

	private static float crossMargins(Node child, boolean row) {
		return row ? child.margin[T] + child.margin[B] : child.margin[L] + child.margin[R];
	}

	private static boolean stretches(Node parent, Node child) {
		return alignSelf(parent, child) == A_STRETCH && !(isRow(parent.style.flexDirection)
				? child.marginAuto[T] || child.marginAuto[B] : child.marginAuto[L] || child.marginAuto[R]);
	}

	/** An inner (content-box) size clamped by the node's own min and max sizes. */
	private static float clampInner(Node node, boolean horizontal, float inner, float base, float edges) {
		return Math.max(0, bound(node, horizontal, inner + edges, base) - edges);
	}

	/**
	 * The flex base size: flex-basis when definite, else the main size, else the content's size
	 * (widths limited by the space offered, heights unlimited).
	 */
	private static float flexBasis(Node parent, Node child, boolean row, boolean wrap, int crossMode,
								   float innerMain, float innerCross, float innerWidth, float innerHeight) {
		Style style = child.style;
		float definiteMain = row ? innerWidth : innerHeight;
		float definiteCross = row ? innerHeight : innerWidth;
		Value basis = style.flexBasis;
		if (!basis.isSet() && !Float.isNaN(style.flex)) {
			basis = new Value(U_POINT, 0, null);
		}
		float size = boxSize(child, basis, row, definiteMain);
		if (!Float.isNaN(size)) {
			return size;
		}
		float mainStyle = styleSize(child, row, definiteMain);
		if (!Float.isNaN(mainStyle) && !replacesStyleSize(child)) {
			return mainStyle;
		}
		float main = mainStyle;
		int mainMode = EXACTLY;
		if (Float.isNaN(main)) {
			boolean limited = row && !Float.isNaN(innerMain);
			main = limited ? Math.max(0, innerMain - mainMargins(child, row)) : Float.NaN;
			mainMode = limited ? AT_MOST : UNDEFINED;
		}
		float cross = styleSize(child, !row, definiteCross);
		int crossChildMode = EXACTLY;
		if (Float.isNaN(cross)) {
			if (!wrap && crossMode == EXACTLY && stretches(parent, child)) {
				cross = bound(child, !row, innerCross - crossMargins(child, row), definiteCross);
			} else if (!row && !Float.isNaN(innerCross)) {
				cross = Math.max(0, innerCross - crossMargins(child, row));
				crossChildMode = AT_MOST;
			} else {
				crossChildMode = UNDEFINED;
			}
		}
		if (row) {
			layout(child, main, mainMode, cross, crossChildMode, innerWidth, innerHeight, false);
			return child.width;
		}
		layout(child, cross, crossChildMode, main, mainMode, innerWidth, innerHeight, false);
		return child.height;
	}

	/**
	 * CSS "resolve flexible lengths" for one line: grow or shrink the items from their base sizes
	 * to fill the available main size, freezing items that hit their min or max size.
	 */
	private static void resolveFlexibleLengths(List<Item> items, int start, int end, float available, boolean row,
											   float definiteMain) {
		float hypotheticalTotal = 0;
		for (int i = start; i < end; i++) {
			hypotheticalTotal += items.get(i).hypothetical + mainMargins(items.get(i).node, row);
		}
		boolean grow = hypotheticalTotal < available;
		for (int i = start; i < end; i++) {
			Item item = items.get(i);
			float factor = grow ? flexGrow(item.node.style) : flexShrink(item.node.style);
			item.target = item.hypothetical;
			item.frozen = factor == 0 || (grow ? item.base > item.hypothetical : item.base < item.hypothetical);
		}
		float initialFree = available - frozenOrBaseTotal(items, start, end, row);
		while (true) {
			float factors = 0;
			float scaledShrink = 0;
			boolean anyUnfrozen = false;
			for (int i = start; i < end; i++) {
				Item item = items.get(i);
				if (!item.frozen) {
					anyUnfrozen = true;
					factors += grow ? flexGrow(item.node.style) : flexShrink(item.node.style);
					scaledShrink += flexShrink(item.node.style) * innerBase(item, row);
				}
			}
			if (!anyUnfrozen) {
				return;
			}
			float free = available - frozenOrBaseTotal(items, start, end, row);
			if (factors < 1 && Math.abs(initialFree * factors) < Math.abs(free)) {
				free = initialFree * factors;
			}
			float totalViolation = 0;
			for (int i = start; i < end; i++) {
				Item item = items.get(i);
				if (item.frozen) {
					continue;
				}
				float size = item.base;
				if (grow && free > 0 && factors > 0) {
					size += free * flexGrow(item.node.style) / factors;
				} else if (!grow && free < 0 && scaledShrink > 0) {
					size += free * flexShrink(item.node.style) * innerBase(item, row) / scaledShrink;
				}
				float clamped = bound(item.node, row, size, definiteMain);
				item.violation = clamped - size;
				item.target = clamped;
				totalViolation += item.violation;
			}
			for (int i = start; i < end; i++) {
				Item item = items.get(i);
				if (!item.frozen && (Math.abs(totalViolation) < 0.0001f
						|| (totalViolation > 0 && item.violation > 0) || (totalViolation < 0 && item.violation < 0))) {
					item.frozen = true;
				}
			}
		}
	}

	private static float innerBase(Item item, boolean row) {
		return Math.max(0, item.base - item.node.paddingAndBorder(row));
	}

	private static float frozenOrBaseTotal(List<Item> items, int start, int end, boolean row) {
		float total = 0;
		for (int i = start; i < end; i++) {
			Item item = items.get(i);
			total += (item.frozen ? item.target : item.base) + mainMargins(item.node, row);
		}
		return total;
	}

	/** left wins over right and top over bottom; percentages refer to the containing block. */
	private static float relativeOffset(Node child, int startEdge, int endEdge, float base) {
		float start = resolve(edgeValue(child.style.position, startEdge, child.rtl), base, child);
		if (!Float.isNaN(start)) {
			return start;
		}
		float end = resolve(edgeValue(child.style.position, endEdge, child.rtl), base, child);
		return Float.isNaN(end) ? 0 : -end;
	}

	/**
	 * An absolute child is placed in this node's padding box; a fixed child in the page root's, and
	 * its position is relative to the root. Without insets on an axis it keeps the place
	 * justify-content and align-self give it.
	 */
	private static void layoutOutOfFlow(Node node, Node child, boolean row, int mainStart, int crossStart,
										float containerMain, float containerCross) {
		Node box = node;
		if (child.style.positionType == FIXED) {
			while (box.parent != null) {
				box = box.parent;
			}
		}
		float boxWidth = box.width - box.border[L] - box.border[R];
		float boxHeight = box.height - box.border[T] - box.border[B];
		resolveEdges(child, boxWidth);
		float left = resolve(edgeValue(child.style.position, L, child.rtl), boxWidth, child);
		float right = resolve(edgeValue(child.style.position, R, child.rtl), boxWidth, child);
		float top = resolve(edgeValue(child.style.position, T, child.rtl), boxHeight, child);
		float bottom = resolve(edgeValue(child.style.position, B, child.rtl), boxHeight, child);
		float horizontalMargins = child.margin[L] + child.margin[R];
		float verticalMargins = child.margin[T] + child.margin[B];

		float width = styleSize(child, true, boxWidth);
		if (Float.isNaN(width) && !Float.isNaN(left) && !Float.isNaN(right)) {
			width = bound(child, true, boxWidth - left - right - horizontalMargins, boxWidth);
		}
		float height = styleSize(child, false, boxHeight);
		if (Float.isNaN(height) && !Float.isNaN(top) && !Float.isNaN(bottom)) {
			height = bound(child, false, boxHeight - top - bottom - verticalMargins, boxHeight);
		}
		if (Float.isNaN(width) || Float.isNaN(height) || replacesStyleSize(child)) {
			float offered = Math.max(0, boxWidth - orZero(left) - orZero(right) - horizontalMargins);
			layout(child, Float.isNaN(width) ? offered : width, Float.isNaN(width) ? AT_MOST : EXACTLY,
					height, Float.isNaN(height) ? UNDEFINED : EXACTLY, boxWidth, boxHeight, false);
			width = child.width;
			height = child.height;
		}
		layout(child, width, EXACTLY, height, EXACTLY, boxWidth, boxHeight, true);
		System.arraycopy(child.margin, 0, child.usedMargin, 0, 4);

		if (!Float.isNaN(left)) {
			child.left = box.border[L] + left + child.margin[L];
		} else if (!Float.isNaN(right)) {
			child.left = box.width - box.border[R] - right - child.margin[R] - child.width;
		} else if (box != node) {
			child.left = box.border[L] + child.margin[L];
		} else {
			child.left = staticPosition(node, child, true, row, mainStart, crossStart, containerMain, containerCross);
		}
		if (!Float.isNaN(top)) {
			child.top = box.border[T] + top + child.margin[T];
		} else if (!Float.isNaN(bottom)) {
			child.top = box.height - box.border[B] - bottom - child.margin[B] - child.height;
		} else if (box != node) {
			child.top = box.border[T] + child.margin[T];
		} else {
			child.top = staticPosition(node, child, false, row, mainStart, crossStart, containerMain, containerCross);
		}
	}

	private static float staticPosition(Node node, Node child, boolean horizontal, boolean row, int mainStart,
										int crossStart, float containerMain, float containerCross) {
		boolean main = horizontal == row;
		int startEdge = main ? mainStart : crossStart;
		float size = horizontal ? child.width : child.height;
		float margins = horizontal ? child.margin[L] + child.margin[R] : child.margin[T] + child.margin[B];
		float free = (main ? containerMain : containerCross) - size - margins;
		int align = main ? node.style.justifyContent : alignSelf(node, child);
		float offset = 0;
		if (align == A_END) {
			offset = free;
		} else if (align == A_CENTER || (main && (align == A_AROUND || align == A_EVENLY))) {
			offset = free / 2;
		}
		float total = horizontal ? node.width : node.height;
		return physical(startEdge, node.leading(startEdge) + offset + child.margin[startEdge], size, total);
	}
}

package io.dcloud.uniapp.dom.flexbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Layout rules on FlexNode trees built and read through FlexNode's own calls.
 */
public class FlexLayoutTest {

	private static final float DELTA = 0.01f;

	private final FlexNode root = new FlexNode(Level.ROOT, null);

	private FlexNode child(FlexNode parent, float width, float height) {
		FlexNode node = new FlexNode(Level.DEFALUT, root);
		if (!Float.isNaN(width)) {
			node.setStyleWidth(width);
		}
		if (!Float.isNaN(height)) {
			node.setStyleHeight(height);
		}
		parent.addChildAt(node, parent.getChildCount());
		return node;
	}

	private static void assertBox(FlexNode node, float x, float y, float width, float height) {
		assertEquals("x", x, node.getLayoutX(), DELTA);
		assertEquals("y", y, node.getLayoutY(), DELTA);
		assertEquals("width", width, node.getLayoutWidth(), DELTA);
		assertEquals("height", height, node.getLayoutHeight(), DELTA);
	}

	@Test
	public void rowAndColumnStacking() {
		FlexNode a = child(root, 50, 50);
		FlexNode b = child(root, 30, 30);
		FlexNode c = child(root, Float.NaN, 20);
		root.calculateLayout(300, 200);
		// Column is the default; an item without a width stretches across.
		assertBox(a, 0, 0, 50, 50);
		assertBox(b, 0, 50, 30, 30);
		assertBox(c, 0, 80, 300, 20);

		root.setFlexDirection(FlexCSSDirection.COLUMN_REVERSE);
		root.calculateLayout(300, 200);
		assertBox(a, 0, 150, 50, 50);
		assertBox(c, 0, 100, 300, 20);

		c.setStyleWidth(20);
		root.setFlexDirection(FlexCSSDirection.ROW);
		root.calculateLayout(300, 200);
		assertBox(a, 0, 0, 50, 50);
		assertBox(b, 50, 0, 30, 30);
		assertBox(c, 80, 0, 20, 20);

		root.setFlexDirection(FlexCSSDirection.ROW_REVERSE);
		root.calculateLayout(300, 200);
		assertBox(a, 250, 0, 50, 50);
		assertBox(b, 220, 0, 30, 30);

		// Right to left turns a row around and is reported as the layout direction.
		root.setFlexDirection(FlexCSSDirection.ROW);
		root.setDirection(FlexDirection.RTL);
		root.calculateLayout(300, 200);
		assertBox(a, 250, 0, 50, 50);
		assertBox(b, 220, 0, 30, 30);
		assertEquals(FlexDirection.RTL, b.getLayoutDirection());
	}

	@Test
	public void growAndShrinkShareSpace() {
		root.setFlexDirection(FlexCSSDirection.ROW);
		FlexNode a = child(root, 50, 10);
		FlexNode b = child(root, 50, 10);
		a.setFlexGrow(1);
		b.setFlexGrow(2);
		root.calculateLayout(300, 100);
		assertEquals(50 + 200 / 3f, a.getLayoutWidth(), DELTA);
		assertEquals(50 + 400 / 3f, b.getLayoutWidth(), DELTA);

		// A max size freezes the item and the rest goes to the others.
		b.setStyleMaxWidth(FlexValue.point(100));
		root.calculateLayout(300, 100);
		assertBox(a, 0, 0, 200, 10);
		assertBox(b, 200, 0, 100, 10);

		// flex-basis 0 shares the whole line whatever the widths.
		a.setFlexBasis(FlexValue.percent(0));
		b.setFlexBasis(FlexValue.percent(0));
		b.setStyleMaxWidth(FlexValue.AUTO);
		b.setFlexGrow(1);
		a.setStyleWidth(80);
		root.calculateLayout(300, 100);
		assertEquals(150, a.getLayoutWidth(), DELTA);
		assertEquals(150, b.getLayoutX(), DELTA);

		// Items do not shrink by default; with shrink factors they shrink in proportion to factor x base.
		FlexNode row = child(root, 100, 10);
		row.setFlexDirection(FlexCSSDirection.ROW);
		FlexNode c = child(row, 120, 10);
		FlexNode d = child(row, 40, 10);
		root.calculateLayout(300, 100);
		assertEquals(120, c.getLayoutWidth(), DELTA);
		assertEquals(120, d.getLayoutX(), DELTA);
		c.setFlexShrink(1);
		d.setFlexShrink(3);
		root.calculateLayout(300, 100);
		assertBox(c, 0, 0, 90, 10);
		assertBox(d, 90, 0, 10, 10);
	}

	@Test
	public void justifyAndAlign() {
		root.setFlexDirection(FlexCSSDirection.ROW);
		FlexNode a = child(root, 50, 20);
		FlexNode b = child(root, 50, 20);
		FlexNode c = child(root, 50, 20);
		float[][] expected = {{75, 125, 175}, {0, 125, 250}, {25, 125, 225}, {37.5f, 125, 212.5f}, {150, 200, 250}};
		FlexJustify[] justify = {FlexJustify.CENTER, FlexJustify.SPACE_BETWEEN, FlexJustify.SPACE_AROUND,
				FlexJustify.SPACE_EVENLY, FlexJustify.FLEX_END};
		for (int i = 0; i < justify.length; i++) {
			root.setJustifyContent(justify[i]);
			root.calculateLayout(300, 100);
			assertEquals(justify[i].name(), expected[i][0], a.getLayoutX(), DELTA);
			assertEquals(justify[i].name(), expected[i][1], b.getLayoutX(), DELTA);
			assertEquals(justify[i].name(), expected[i][2], c.getLayoutX(), DELTA);
		}

		root.setJustifyContent(FlexJustify.FLEX_START);
		root.setAlignItems(FlexAlign.CENTER);
		b.setAlignSelf(FlexAlign.FLEX_END);
		c.setHeightAuto();
		c.setAlignSelf(FlexAlign.STRETCH);
		root.calculateLayout(300, 100);
		assertEquals(40, a.getLayoutY(), DELTA);
		assertEquals(80, b.getLayoutY(), DELTA);
		assertBox(c, 100, 0, 50, 100);

		// An auto margin takes the free space before justify-content.
		c.setMarginAuto(FlexEdge.LEFT);
		root.setJustifyContent(FlexJustify.CENTER);
		root.calculateLayout(300, 100);
		assertEquals(0, a.getLayoutX(), DELTA);
		assertEquals(250, c.getLayoutX(), DELTA);
		assertEquals(150, c.getLayoutMargin(FlexEdge.LEFT), DELTA);
	}

	@Test
	public void wrapAndAlignContent() {
		root.setFlexDirection(FlexCSSDirection.ROW);
		root.setWrap(FlexWrap.WRAP);
		FlexNode a = child(root, 40, Float.NaN);
		FlexNode b = child(root, 40, 30);
		FlexNode c = child(root, 40, 20);
		root.calculateLayout(100, 100);
		// a stretches to its line's height.
		assertBox(a, 0, 0, 40, 30);
		assertBox(b, 40, 0, 40, 30);
		assertBox(c, 0, 30, 40, 20);

		root.setAlignContent(FlexAlign.STRETCH);
		root.calculateLayout(100, 100);
		assertEquals(30 + 25, a.getLayoutHeight(), DELTA);
		assertEquals(30 + 25, c.getLayoutY(), DELTA);

		root.setAlignContent(FlexAlign.FLEX_END);
		root.setWrap(FlexWrap.WRAP_REVERSE);
		root.calculateLayout(100, 100);
		// Reversed wrap stacks the lines from the bottom; flex-end packs them at the top.
		assertBox(a, 0, 20, 40, 30);
		assertEquals(0, c.getLayoutY(), DELTA);
	}

	@Test
	public void paddingBorderAndMarginOffsetChildren() {
		root.setPadding(FlexEdge.ALL, 10);
		root.setBorder(FlexEdge.LEFT, 5);
		FlexNode a = child(root, Float.NaN, 20);
		a.setMargin(FlexEdge.TOP, 4);
		a.setMargin(FlexEdge.LEFT, 4);
		FlexNode b = child(root, 100, 20);
		b.setPadding(FlexEdge.ALL, 10);
		b.setBorder(FlexEdge.LEFT, 2);
		root.calculateLayout(200, 200);
		assertBox(a, 19, 14, 171, 20);
		assertBox(b, 15, 34, 100, 20);
		// The result array holds only the edge groups that are set.
		assertEquals(10, root.getLayoutPadding(FlexEdge.TOP), DELTA);
		assertEquals(5, root.getLayoutBorder(FlexEdge.LEFT), DELTA);
		assertEquals(0, root.getLayoutBorder(FlexEdge.RIGHT), DELTA);
		assertEquals(0, root.getLayoutMargin(FlexEdge.LEFT), DELTA);
		assertEquals(4, a.getLayoutMargin(FlexEdge.TOP), DELTA);
		assertEquals(0, a.getLayoutPadding(FlexEdge.TOP), DELTA);
		assertEquals(2, b.getLayoutBorder(FlexEdge.START), DELTA);

		// content-box sizes leave padding and border outside the given width.
		b.setBoxSizing(CSSBoxSizing.CONTENT_BOX);
		root.calculateLayout(200, 200);
		assertEquals(122, b.getLayoutWidth(), DELTA);
		assertEquals(40, b.getLayoutHeight(), DELTA);
	}

	@Test
	public void percentSizes() {
		root.setPadding(FlexEdge.ALL, 10);
		FlexNode a = child(root, Float.NaN, Float.NaN);
		a.setStyleWidth(FlexValue.percent(50));
		a.setStyleHeight(FlexValue.percent(50));
		a.setMarginPercent(FlexEdge.LEFT, 10);
		FlexNode stretched = child(root, Float.NaN, 40);
		FlexNode inner = child(stretched, Float.NaN, Float.NaN);
		inner.setStyleWidth(FlexValue.percent(25));
		inner.setStyleHeight(FlexValue.percent(50));
		// A percent height in a parent whose height is auto acts as auto.
		FlexNode autoHeight = child(root, Float.NaN, Float.NaN);
		FlexNode percentChild = child(autoHeight, 10, Float.NaN);
		percentChild.setStyleHeight(FlexValue.percent(50));
		root.calculateLayout(400, 300);
		assertBox(a, 48, 10, 190, 140);
		assertBox(inner, 0, 0, 95, 20);
		assertEquals(0, autoHeight.getLayoutHeight(), DELTA);
	}

	@Test
	public void absolutePositioning() {
		root.setPadding(FlexEdge.ALL, 10);
		root.setJustifyContent(FlexJustify.CENTER);
		root.setAlignItems(FlexAlign.CENTER);
		FlexNode flow = child(root, 40, 40);
		FlexNode topLeft = child(root, 50, 40);
		topLeft.setPositionType(FlexPositionType.ABSOLUTE);
		topLeft.setPosition(FlexEdge.LEFT, 5);
		topLeft.setPosition(FlexEdge.TOP, 6);
		FlexNode bottomRight = child(root, 50, 40);
		bottomRight.setPositionType(FlexPositionType.ABSOLUTE);
		bottomRight.setPosition(FlexEdge.RIGHT, 10);
		bottomRight.setPosition(FlexEdge.BOTTOM, 20);
		FlexNode insets = child(root, Float.NaN, Float.NaN);
		insets.setPositionType(FlexPositionType.ABSOLUTE);
		insets.setPosition(FlexEdge.LEFT, FlexValue.percent(10));
		insets.setPosition(FlexEdge.RIGHT, 10);
		insets.setPosition(FlexEdge.TOP, 0);
		insets.setPosition(FlexEdge.BOTTOM, 0);
		FlexNode noInsets = child(root, 50, 40);
		noInsets.setPositionType(FlexPositionType.ABSOLUTE);
		root.calculateLayout(300, 200);
		// Out-of-flow children leave the flow alone: the one in-flow child is centred alone.
		assertBox(flow, 130, 80, 40, 40);
		assertBox(topLeft, 5, 6, 50, 40);
		assertBox(bottomRight, 240, 140, 50, 40);
		assertBox(insets, 30, 0, 260, 200);
		assertBox(noInsets, 125, 80, 50, 40);

		// position relative moves the box but not its siblings; fixed is placed against the root.
		flow.setPosition(FlexEdge.TOP, 7);
		FlexNode fixed = child(flow, 10, 10);
		fixed.setPositionType(FlexPositionType.FIXED);
		fixed.setPosition(FlexEdge.TOP, 5);
		fixed.setPosition(FlexEdge.RIGHT, 0);
		root.calculateLayout(300, 200);
		assertEquals(87, flow.getLayoutY(), DELTA);
		assertBox(fixed, 290, 5, 10, 10);
	}

	@Test
	public void displayNoneTakesNoSpace() {
		FlexNode hidden = child(root, 100, 50);
		FlexNode inside = child(hidden, 20, 20);
		FlexNode shown = child(root, 100, 30);
		hidden.setDisplay(FlexDisplay.NONE);
		root.calculateLayout(300, 200);
		assertBox(hidden, 0, 0, 0, 0);
		assertBox(inside, 0, 0, 0, 0);
		assertBox(shown, 0, 0, 100, 30);
		assertEquals(FlexDisplay.NONE, inside.getLayoutDisplay());
		assertEquals(FlexDisplay.FLEX, shown.getLayoutDisplay());

		hidden.setDisplay(FlexDisplay.FLEX);
		root.calculateLayout(300, 200);
		assertBox(inside, 0, 0, 20, 20);
		assertBox(shown, 0, 50, 100, 30);
	}

	/** A text of 240 x 20 that wraps into lines of the offered width. */
	private static final class Text implements MeasureFunction {
		final List<String> calls = new ArrayList<>();

		@Override
		public long measure(FlexNode node, float width, FlexMeasureMode widthMode, float height, FlexMeasureMode heightMode) {
			calls.add(width + " " + widthMode);
			if (widthMode == FlexMeasureMode.UNDEFINED || width >= 240) {
				return FlexOutput.make(widthMode == FlexMeasureMode.EXACTLY ? width : 240, 20);
			}
			return FlexOutput.make(width, 20 * (float) Math.ceil(240 / width));
		}
	}

	@Test
	public void measuredLeafGetsContentSize() {
		root.setFlexDirection(FlexCSSDirection.ROW);
		root.setAlignItems(FlexAlign.FLEX_START);
		FlexNode icon = child(root, 100, 10);
		FlexNode text = child(root, Float.NaN, Float.NaN);
		text.setPadding(FlexEdge.ALL, 5);
		Text measure = new Text();
		text.setMeasureFunction(measure);
		root.calculateLayout(300, 100);
		// Offered at most the line's width less its padding, it keeps its natural size and overflows.
		assertEquals("290.0 AT_MOST", measure.calls.get(0));
		assertBox(text, 100, 0, 250, 30);

		text.setFlexShrink(1);
		root.calculateLayout(300, 100);
		assertBox(text, 100, 0, 200, 50);
		assertEquals("190.0 EXACTLY", measure.calls.get(measure.calls.size() - 1));

		// REPLACE lets the measured size replace a fixed style size (an image keeping its ratio).
		FlexNode image = child(root, 100, 240);
		image.setMeasureFunction((node, width, widthMode, height, heightMode) -> FlexOutput.make(width, width / 2));
		root.calculateLayout(300, 100);
		assertEquals(240, image.getLayoutHeight(), DELTA);
		image.setMeasureFuncRule(MeasureFuncRule.REPLACE);
		root.calculateLayout(300, 100);
		assertEquals(50, image.getLayoutHeight(), DELTA);
	}

	@Test
	public void relayoutAfterStyleAndTreeChanges() {
		FlexNode a = child(root, Float.NaN, 50);
		FlexNode b = child(root, Float.NaN, 50);
		assertTrue(root.isDirty());
		root.calculateLayout(300, 300);
		assertFalse(root.isDirty());
		for (FlexNode node : new FlexNode[]{root, a, b}) {
			assertTrue(node.hasNewLayout());
			node.markLayoutSeen();
		}
		root.calculateLayout(300, 300);
		assertFalse(a.hasNewLayout());

		// A style change dirties the node and its ancestors; only changed layouts are new.
		a.setStyleHeight(80);
		assertTrue(a.isDirty());
		assertTrue(root.isDescendantDirty());
		assertFalse(b.isDirty());
		root.calculateLayout(300, 300);
		assertTrue(a.hasNewLayout());
		assertTrue(b.hasNewLayout());
		assertFalse(root.hasNewLayout());
		assertEquals(80, b.getLayoutY(), DELTA);

		// A clone lays out on its own.
		FlexNode clone = root.cloneWithChildren();
		clone.getChildAt(0).setStyleHeight(10);
		clone.calculateLayout(300, 300);
		root.calculateLayout(300, 300);
		assertEquals(10, clone.getChildAt(1).getLayoutY(), DELTA);
		assertEquals(80, b.getLayoutY(), DELTA);

		root.removeChildAt(0);
		FlexNode first = new FlexNode(Level.DEFALUT, root);
		first.setStyleHeight(20);
		root.addChildAt(first, 0);
		assertTrue(root.isDirty());
		root.calculateLayout(300, 300);
		assertEquals(20, b.getLayoutY(), DELTA);
		assertEquals(-1, root.indexOf(a));
	}
}

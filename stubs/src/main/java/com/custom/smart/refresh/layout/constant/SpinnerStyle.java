// Stand-in for the repackaged pull-to-refresh library (com.custom.smart.refresh.layout), written from
// its callers: where the header sits while the content is pulled down.
package com.custom.smart.refresh.layout.constant;

public final class SpinnerStyle {
    /** The header's bottom follows the top of the content. */
    public static final SpinnerStyle Translate = new SpinnerStyle();
    /** The header stays centred in the gap above the content. */
    public static final SpinnerStyle CenterLayout = new SpinnerStyle();

    private SpinnerStyle() {
    }
}

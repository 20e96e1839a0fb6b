/*
 * Carries the state of a pull-up load: the per-step delta dy and the total pulling distance, next
 * to the view height.
 */
package io.dcloud.uniapp.runtime

class UniLoadingPullingUpEvent constructor(type: String, dy: Number, pullingDistance: Number, viewHeight: Number): UniEvent(type) {
    var dy: Number = dy;
    var pullingDistance: Number = pullingDistance;

    /// ⚠️ 注意：这里为上拉加载的 view 高度，而非下拉刷新的高度
    var viewHeight: Number = viewHeight;
}

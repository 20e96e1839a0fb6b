package io.dcloud.uniapp.ui.component

/**
 * A host view that knows the layout and style data of its component.
 */
interface IComponentView {
    var componentData: IComponentData?
}

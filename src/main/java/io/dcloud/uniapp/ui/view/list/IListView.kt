package io.dcloud.uniapp.ui.view.list

import io.dcloud.uniapp.ui.gesture.GestureObservable

/**
 * The list-view host view: a recycler list the scroll containers drive, taking touches through
 * its gesture dispatcher.
 */
interface IListView : RecyclerListContract, GestureObservable

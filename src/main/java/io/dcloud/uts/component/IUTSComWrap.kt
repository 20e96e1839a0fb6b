package io.dcloud.uts.component

/**
 * Marks a component that wraps a native host view of type T.
 */
interface IUTSComWrap<T>

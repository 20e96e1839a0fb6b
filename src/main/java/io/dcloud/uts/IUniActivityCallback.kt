package io.dcloud.uts

/**
 * Marks an activity callback registered through IUTSAndroid.registerActivityCallback.
 */
interface IUniActivityCallback

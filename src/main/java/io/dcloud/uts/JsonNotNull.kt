package io.dcloud.uts

/**
 * Marks a field that JSON parsing requires: a missing or null value makes the parse fail.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonNotNull

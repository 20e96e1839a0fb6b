package io.dcloud.uniapp.appframe

/**
 * Marks members that are reached by name (reflection) and must survive code shrinking.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.CONSTRUCTOR
)
annotation class UNI_KEEP

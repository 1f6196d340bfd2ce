/*
 * Marker type that every annotation edit record in this package implements.
 */
package app.annotation.model

internal interface AnnotationAction

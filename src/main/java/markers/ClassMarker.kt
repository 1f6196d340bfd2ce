package markers

/**
 * Marks a model class; carries no members.
 */
@Target(AnnotationTarget.CLASS)
annotation class ClassMarker

package z

/**
 * The receiver of the annotation screens' top bar slots (AnnotationActivityComposables); it
 * offers nothing of its own.
 */
interface ScaffoldScope

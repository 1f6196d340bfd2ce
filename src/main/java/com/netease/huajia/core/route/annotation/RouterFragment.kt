/*
 * Marker annotation for classes with no parameters; binary retention keeps it out of runtime
 * reflection.
 */
package com.netease.huajia.core.route.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class RouterFragment

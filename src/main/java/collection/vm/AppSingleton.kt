/*
 * Declares an empty singleton object in the collection.vm package.
 */
package collection.vm

object AppSingleton

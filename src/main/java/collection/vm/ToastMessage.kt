/*
 * Holds a single message string and has no other state or behaviour.
 */
package collection.vm

class ToastMessage(val message: String)

/*
 * Base for runnable layer actions, recordable but not undoable by default.
 */
package app.draw.action

abstract class LayerAction(
    val actionId: String,
    val nextDelayTimeMills: Long = 40L,
){

    open fun isUndoable() = false

    open fun isRecordable() = true

    abstract fun execute()
}

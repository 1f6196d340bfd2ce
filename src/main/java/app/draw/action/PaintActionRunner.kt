/*
 * Lets one layer action be scheduled as a Runnable, tied to a frame index.
 */
package app.draw.action

class PaintActionRunner(private val frameIndex: Int, private val paintAction: LayerAction) :
    Runnable {

    /**
     * Ready means the wrapped action reports itself undoable.
     */
    fun isReady(): Boolean {
        return paintAction.isUndoable()
    }

    /**
     * Returns the action's delay in milliseconds, not a clock time.
     */
    fun getTimestamp(): Long {
        return paintAction.nextDelayTimeMills
    }

    override fun run() {
        paintAction.execute()
    }
}

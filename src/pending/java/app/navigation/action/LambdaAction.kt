package app.navigation.action

/**
 * An action identified by its [key] that executes [block] when run.
 */
class LambdaAction(
    val key: String,
    internal val block: () -> Unit
) : Action {

    /**
     * Prints the block's hash rather than its body, so two actions sharing a key still print
     * differently.
     */
    override fun toString(): String = "LambdaAction($key, ${block.hashCode()})"
}

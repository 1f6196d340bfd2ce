/*
 * Abstract Node keeping mutable children; describeChildren joins their strings with comma-newline
 * and indents every line two spaces.
 */
package tree

abstract class TreeNode(
    var maxDepth: Int = Int.MAX_VALUE,
    val resetsDepthForChildren: Boolean = false,
) : Node {
    val children = mutableListOf<Node>()

    protected fun describeChildren() =
        children.joinToString(",\n").prependIndent("  ")
}

/*
 * Extensions append a node to a TreeNode's children, the second skipping null; neither checks for
 * duplicates.
 */
package tree

fun TreeNode.addChild(e: Node) {
    children.add(e)
}

fun TreeNode.addChildIfNotNull(e: Node?) {
    if (e != null) {
        children.add(e)
    }
}

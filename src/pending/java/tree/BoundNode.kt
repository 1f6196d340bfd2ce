/*
 * Abstract Node carrying an optional target, a label and an order defaulting to Int.MAX_VALUE.
 */
package tree

import x2.n_2

abstract class BoundNode : Node {
    var target: n_2? = null
    var label: String = ""
    var order: Int = Int.MAX_VALUE
}

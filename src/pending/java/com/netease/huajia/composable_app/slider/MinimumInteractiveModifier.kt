/*
 * Supplies a stateless singleton modifier element that builds a MinimumInteractiveNode; update
 * does nothing and equality is by identity, so the single instance always compares equal to
 * itself.
 */
package com.netease.huajia.composable_app.slider

import node.ModifierNodeElement
import interactive.MinimumInteractiveNode

object MinimumInteractiveModifier : ModifierNodeElement<MinimumInteractiveNode>() {
    override fun create(): MinimumInteractiveNode = MinimumInteractiveNode()

    override fun update(node: MinimumInteractiveNode) = Unit

    // Compared by identity
    override fun hashCode(): Int = System.identityHashCode(this)
    override fun equals(other: Any?) = other === this
}

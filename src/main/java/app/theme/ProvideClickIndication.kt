/*
 * Switches the press indication of a subtree through the LocalIndication composition local.
 */
package app.theme

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode

/** With [enabled] false, the clickables in [content] that draw the local indication draw none when pressed. */
@Composable
fun ProvideClickIndication(enabled: Boolean, content: @Composable () -> Unit) {
    // When enabled, content keeps whatever indication it inherits and nothing is provided.
    if (enabled) content() else CompositionLocalProvider(LocalIndication provides NoClickIndication, content = content)
}

private object NoClickIndication : IndicationNodeFactory {
    /**
     * The node draws nothing, so a press shows no ripple or highlight.
     */
    override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}

    /**
     * Identity equality and a fixed hash let Compose see the same factory on each recomposition
     * and keep the existing nodes.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = -1
}

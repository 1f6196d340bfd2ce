/*
 * Renders a message bubble inside SkinContainer with the message's skin data, passing isSelf
 * through to its renderer.
 */
package im.skin

import androidx.compose.runtime.Composable
import app.calroria.SkinContainer
import bubble.BaseMessageData

val bubbleSkinLambda: @Composable (BaseMessageData) -> Unit = { args ->
    SkinContainer(args.skinData(), args.message()) { isSelf ->
        args.renderer().Render(isSelf)
    }
}

package skinui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import bubbleskin.BaseMessageData

/** The bubble skins' drawing; the default draws the message's content alone. */
object BubbleSkinLambdas {
    fun getBubbleSkinLambda(): @Composable (BaseMessageData) -> Unit = { data -> data.content(Modifier) }
}

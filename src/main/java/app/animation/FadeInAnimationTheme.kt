package app.animation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Fades [content] in when it first enters the composition. Written from its caller, the home
 * commission list page, which wraps each tab's list in it.
 */
@Composable
fun FadeInAnimationTheme(content: @Composable () -> Unit) {
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    AnimatedVisibility(visibleState = visibleState, enter = fadeIn()) {
        content()
    }
}

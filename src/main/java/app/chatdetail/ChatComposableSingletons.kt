/*
 * Holds shared composable lambdas for the chat screen: two that render nothing and one that draws
 * the ChatConfig animation overlay at full size.
 */
package app.chatdetail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.im.ChatConfig
import com.netease.huajia.im_base.anim.AnimationOverlay

object ChatComposableSingletons {
    val emptyContent: @Composable () -> Unit = {
    }

    val animLambda: @Composable () -> Unit = {
        AnimationOverlay(ChatConfig.animationConfig, Modifier.fillMaxSize())
    }
    val blankContent: @Composable () -> Unit = {
    }
}

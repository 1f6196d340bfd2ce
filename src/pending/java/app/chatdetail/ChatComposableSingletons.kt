package app.chatdetail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.im.AnimationSource
import com.netease.huajia.im_base.anim.AnimationOverlay

object ChatComposableSingletons {
    /**
     * emptyContent and blankContent both render nothing; they are separate shared instances.
     */
    val emptyContent: @Composable () -> Unit = {
    }

    val animLambda: @Composable () -> Unit = {
        AnimationOverlay(source = AnimationSource.Default.create(), Modifier.fillMaxSize())
    }
    val blankContent: @Composable () -> Unit = {
    }
}

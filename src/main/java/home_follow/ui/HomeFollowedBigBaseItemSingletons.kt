/*
 * Holds two composable lambdas as fields of one singleton object, and each lambda only forwards to
 * a private composable. One paints a full-width, 98dp-tall scrim gradient; the other previews the
 * community big item. An object's vals are built once, so every caller shares the same lambda
 * instance.
 */
package home_follow.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.CommunityMessage
import com.netease.huajia.home_follow.model.CommunityMessageState

object HomeFollowedBigBaseItemSingletons {
    val lambda1: @Composable () -> Unit = {
        cardBackground()
    }

    val lambda2: @Composable () -> Unit = {
        bigBaseItemPreview()
    }

    @Preview
    @Composable
    private fun bigBaseItemPreview() {
        // The preview passes a sample community message and empty lambdas for every callback, so
        // it renders without real data or handlers.
        HomeFollowedCommunityBigBaseItem(
            CommunityMessageState(
                false, false, CommunityMessage.createSample()),100.dp, 30.dp, {}, { _ -> },{},{}, {}, {}) }
    @Composable
    private fun cardBackground() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(98.dp)
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.5f to MaterialTheme.colorScheme.scrim.copy(alpha = 0.33f),
                        1f to MaterialTheme.colorScheme.scrim.copy(alpha = 0.8f),
                    )
                )
        )
    }
}

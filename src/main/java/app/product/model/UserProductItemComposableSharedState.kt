/*
 * Holds spacing and modifiers shared by product items, built from one Context and Density. The
 * three tag modifiers differ only in whether the GIF tag shows and which audio tag type is passed.
 * All three draw through the same CoverTagState.
 */
package app.product.model

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.media2.AudioType
import media.cover.CoverTagState
import media.cover.coverTagModifier

data class UserProductItemComposableSharedState(
    val context: Context,
    val density: Density,
) {
    /**
     * Must stay declared above the tag modifiers. Properties initialise in order, and
     * createTagModifier reads this field while those modifiers are built.
     */
    private val mediaTagConfig = CoverTagState(context, density)

    /**
     * Used as the content's top padding and as the footer's horizontal padding.
     */
    val spacing = 8.dp

    val plainTagModifier = createTagModifier(gif = false, mediaTagType = null)

    val gifTagModifier = createTagModifier(gif = true, mediaTagType = null)

    val audioTagModifier = createTagModifier(gif = false, mediaTagType = AudioType.AUDIO)

    /**
     * Adds no horizontal inset, only the shared 8dp gap above the content.
     */
    val contentModifier = Modifier
        .fillMaxWidth()
        .padding(
            start = 0.dp,
            top = spacing,
            end = 0.dp,
            bottom = 0.dp
        )

    val footerModifier = Modifier
        .padding(
            start = spacing,
            top = 6.dp,
            end = spacing,
            bottom = 0.dp
        )

    /**
     * Clips only the top corners to 4dp. Because the clip comes before coverTagModifier, the tag
     * drawing is cut to that shape too.
     */
    @SuppressLint("ModifierFactoryExtensionFunction")
    private fun createTagModifier(
        gif: Boolean,
        mediaTagType: AudioType?
    ): Modifier {
        return Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = 4.dp,
                    topEnd = 4.dp
                )
            )
            .coverTagModifier(
                mediaTagType = mediaTagType,
                showGifTag = gif,
                coverTagState = mediaTagConfig
            )
    }
}

/*
 * Shows a small caption row describing a message's translation state, with a spinning icon while
 * translation runs. IMTranslationTag and TranslationTag both delegate to TranslationTagBase and
 * differ only in the string shown for the translated state. The base picks the label for each
 * state, adds the spinner for TRANSLATING only, and makes the row clickable only when a handler is
 * given.
 */
package app.tag

import com.netease.huajia.R.string as TextRes
import com.netease.huajia.R.drawable as DrawableRes
import app.theme.AppTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

@Composable
fun IMTranslationTag(
    state: TranslationState,
    onClick: (() -> Unit)? = null,
) {
    TranslationTagBase(
        state,
        translatedText = stringResource(TextRes.translation_tag_im_translated),
        onClick = onClick,
    )
}

@Composable
private fun TranslatingIcon() {
    // The target starts at 0, so the first frame shows no rotation; the effect below moves it to
    // 360 after composition, which starts the animation.
    val rotation = remember { mutableFloatStateOf(0f) }
    // Once the target is 360, the repeatable animation runs from 0 to 360 degrees in 800 ms with
    // linear easing and restarts each cycle, giving a steady spin.
    val angle by animateFloatAsState(
        targetValue = rotation.floatValue,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = LinearEasing),
        ),
        label = "translating_rotate"
    )
    // 进入后把目标角度设为 360°，由无限重复动画持续旋转
    LaunchedEffect(Unit) {
        // The Unit key runs this once each time the icon enters composition, so the spin restarts
        // from 0 when it reappears.
        rotation.floatValue = 360f
    }

    Icon(
        modifier = Modifier.size(12.dp).rotate(angle),
        painter = painterResource(DrawableRes.ic_translation_loading),
        contentDescription = null,
        tint = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    )
}

@Composable
fun TranslationTag(
    state: TranslationState,
    onClick: (() -> Unit)? = null,
) {
    TranslationTagBase(
        state,
        stringResource(TextRes.translation_tag_translated),
        onClick = onClick,
    )
}

@Composable
fun TranslationTagBase(
    state: TranslationState,
    translatedText: String,
    onClick: (() -> Unit)? = null
) {
    // The when is exhaustive over the enum, so a new state must get a label here before this
    // compiles.
    val text = when (state) {
        TranslationState.TRANSLATED -> translatedText
        TranslationState.NOT_TRANSLATED -> stringResource(TextRes.translation_tag_not_translated)
        TranslationState.TRANSLATING -> stringResource(TextRes.translation_tag_translating)
    }

    Row(
        modifier = Modifier.run {
            // Without a handler the row gets no clickable modifier, so it has no ripple and no
            // touch target.
            if (onClick != null) {
                this.clickable { onClick() }
            } else this
        },
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spacedBy(2dp) arrangement puts a 2dp gap between the spinner and the label only when
        // the spinner is present.
        if (state == TranslationState.TRANSLATING) {
            TranslatingIcon()
        }
        // Every state uses the same caption style and secondary onSurface colour; only the text
        // differs.
        Text(
            text = text,
            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption
        )
    }

}

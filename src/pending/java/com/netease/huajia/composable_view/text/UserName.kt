/*
 * Hosts a composable user-name renderer inside a classic Android view hierarchy. Callers set its
 * mutable properties, and Content reads them inside AppTheme and passes each one, by name, to
 * usertext.UserName.
 */
package com.netease.huajia.composable_view.text

import android.content.Context
import android.util.AttributeSet
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.netease.huajia.core.model.user.BasicUser
import app.theme.AppTheme
import app.text2.NameSize

/**
 * The constructor is protected, so only subclasses can create this view. The AttributeSet goes
 * straight to AbstractComposeView, and no XML attributes are read here.
 */
class UserName protected constructor(
    context: Context,
    attrs: AttributeSet?,
) : AbstractComposeView(context, attrs) {

    /**
     * Every property is Compose state, so setting it from view code recomposes Content.
     */
    var annotatedName: AnnotatedString? by mutableStateOf(null)
    var user: BasicUser? by mutableStateOf(null)
    /**
     * Defaults to the first NameSize entry.
     */
    var userNameTagType: NameSize by mutableStateOf(NameSize.entries.first())
    /**
     * Color.Unspecified and TextUnit.Unspecified are Compose's "no value" sentinels. They are
     * passed on unchanged, so usertext.UserName decides what applies in their place.
     */
    var defaultColor: Color by mutableStateOf(Color.Unspecified)
    var style: TextStyle? by mutableStateOf(null)
    var fontSize: TextUnit by mutableStateOf(TextUnit.Unspecified)
    var fontWeight: FontWeight? by mutableStateOf(null)
    var textAlign: TextAlign? by mutableStateOf(null)
    var lineHeight: TextUnit by mutableStateOf(TextUnit.Unspecified)
    /**
     * Int.MAX_VALUE means no line limit.
     */
    var maxLines: Int by mutableIntStateOf(Int.MAX_VALUE)
    var overflow: TextOverflow by mutableStateOf(TextOverflow.Clip)
    /**
     * The empty Modifier companion is the default. This modifier is applied to the inner
     * composable, not to the host view.
     */
    var modifier: Modifier by mutableStateOf(Modifier)
    var onClicked: (() -> Unit)? by mutableStateOf(null)

    @Composable
    override fun Content() {
        // AppTheme wraps everything, so the LocalTextStyle read below sees the theme's values.
        AppTheme {
            // A null style falls back to the ambient text style inside AppTheme, so the theme's
            // typography applies.
            val s = style ?: LocalTextStyle.current
            // Reading each state property here subscribes Content to it, so changing any one of
            // them later triggers recomposition.
            usertext.UserName(
                user = user,
                defaultColor = defaultColor,
                style = s,
                modifier = modifier,
                fontSize = fontSize,
                fontWeight = fontWeight,
                textAlign = textAlign,
                maxLines = maxLines,
                overflow = overflow,
                lineHeight = lineHeight,
                annotatedName = annotatedName,
                userNameTagType = userNameTagType,
                onClicked = onClicked,
            )
        }
    }
}

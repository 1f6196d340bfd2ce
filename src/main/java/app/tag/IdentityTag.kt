/*
 * Provides fixed identity badges that delegate to IdentityTag, which forwards to AppTag with a
 * transparent border, 9sp text and 4dp by 1dp padding. Each preset builds an opaque color by
 * compositing a 10%-alpha theme color over the surface color, so the result does not depend on
 * what is drawn underneath.
 */
package app.tag

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.netease.huajia.R
import app.theme.GreyAlphaRelatedToOnSurface

@Composable
fun FanTag() {
    // Unlike the other presets, this one blends secondary rather than primary, uses onSurface at
    // the a5 alpha for the background, and accepts no modifier.
    IdentityTag(
        tagName = "粉丝", textColor = MaterialTheme.colorScheme.secondary.copy(alpha = .1f).compositeOver(
            MaterialTheme.colorScheme.surface
        ), backgroundColor = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a5)
    )
}

@Composable
fun RealNameAuthTag(modifier: Modifier = Modifier) {
    // The label text comes from a string resource.
    IdentityTag(
        modifier = modifier, tagName = stringResource(R.string.real_name_tag), textColor = MaterialTheme.colorScheme.primary.copy(
            alpha = .1f
        ).compositeOver(MaterialTheme.colorScheme.surface), backgroundColor = MaterialTheme.colorScheme.primary
    )
}

@Composable
fun OfficialTag(modifier: Modifier = Modifier) {
    IdentityTag(
        modifier = modifier, tagName = "官方账号", textColor = MaterialTheme.colorScheme.primary.copy(
            alpha = .1f
        ).compositeOver(MaterialTheme.colorScheme.surface), backgroundColor = MaterialTheme.colorScheme.primary
    )
}

@Composable
fun IdentityTag(
    modifier: Modifier = Modifier,
    tagName: String,
    textColor: Color,
    backgroundColor: Color,
) {
    AppTag(
        modifier = modifier,
        tag = tagName,
        borderColor = Color.Transparent,
        textColor = textColor,
        contentBackground = backgroundColor,
        fontSize = 9.sp,
        horizontalPadding = 4.dp,
        verticalPadding = 1.dp
    )
}

/*
 * Renders a creator-verification picker with fixed background art behind a scrolling column. The
 * column holds a header image and one tappable row per creator type that has a guide url in the
 * payload. CreatorAuthContent maps each CreatorType to a payload url and an icon, skips types with
 * no url, and passes the chosen type and url to onClicked. CreatorSelectorItem draws each row.
 */
package auth.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.theme.AppTheme
import app.status2.CreatorType
import auth.res.AuthDrawables as AuthDrawableRes
import com.netease.huajia.auth.model.CreatorEntranceInfoPayload

/**
 * A null payload yields no rows, leaving only the backgrounds and the header image.
 */
@Composable
internal fun CreatorAuthContent(payload: CreatorEntranceInfoPayload?, onClicked: (CreatorType, String) -> Unit) {
    // Width comes from the current configuration, so a rotation recomposes and may flip the header
    // alignment: 424.dp centers it, 423.dp or less aligns it to the end.
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp

    // Children stack in declaration order, so both background images sit under the column and do
    // not scroll with it.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {

        Image(painterResource(DrawableRes.bg_auth_top), contentDescription = "", modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
        Image(painterResource(DrawableRes.bg_auth_bottom), contentDescription = "", modifier = Modifier.fillMaxWidth().align(Alignment.BottomEnd), contentScale = ContentScale.FillWidth)
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 10.dp)) {
            // The header starts 58.dp below the column top: 48.dp here plus the column's 10.dp.
            Box(modifier = Modifier.fillMaxWidth().padding(start = 0.dp, top = 48.dp, end = 0.dp, bottom = 0.dp)) {
                // Wide screens center the header image, narrow ones push it to the end
                Image(
                    painterResource(AuthDrawableRes.img_creator_auth_header),
                    contentDescription = "",
                    modifier = Modifier.height(112.dp).align(if (screenWidth > 423.dp) Alignment.BottomCenter else Alignment.BottomEnd),
                    contentScale = ContentScale.Fit,
                )
            }
            // Rows follow the enum's declaration order, and the spacer is added only between
            // rows that are actually shown.
            var rowShown = false
            CreatorType.values().forEachIndexed { index, type ->
                val realName: String?
                val icon: Int
                // Both vals must be definitely assigned, so adding a CreatorType constant stops
                // this from compiling until a branch is added.
                when (type) {
                    CreatorType.ARTIST -> {
                        realName = payload?.artistGuideUrl
                        icon = AuthDrawableRes.ic_creator_artist
                    }
                    CreatorType.WRITER -> {
                        realName = payload?.writerGuideUrl
                        icon = AuthDrawableRes.ic_creator_writer
                    }
                    CreatorType.MUSICIAN -> {
                        realName = payload?.musicianGuideUrl
                        icon = AuthDrawableRes.ic_creator_musician
                    }
                    CreatorType.DESIGNER -> {
                        realName = payload?.designerGuideUrl
                        icon = AuthDrawableRes.ic_creator_designer
                    }
                    CreatorType.HANDMADE_CREATOR -> {
                        realName = payload?.handmadeGuideUrl
                        icon = AuthDrawableRes.ic_creator_handmade
                    }
                }
                // With only the writer and designer urls set, for example, two rows appear with
                // one spacer between them.
                if (realName != null) {
                    if (rowShown) {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    // This is set after the spacer check, so the first shown row never gets a
                    // spacer above it, whatever its index.
                    rowShown = true
                    // The label is typeName plus a fixed suffix, and the click passes the non-null
                    // url captured for this type.
                    CreatorSelectorItem(text = "${type.typeName}认证", painter = painterResource(icon), onClick = { onClicked(type, realName) })
                }
            }
        }
    }

}

/**
 * Draws one full-width rounded row with the icon and label at the start and an arrow at the end.
 */
@Composable
private fun CreatorSelectorItem(text: String, painter: Painter, onClick: () -> Unit) {
    // Clip comes before background and clickable, so the fill and the press feedback keep the 8.dp
    // corners. Padding comes after clickable, so the padded area also takes taps.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colors.surface).clickable(onClick = onClick).padding(start = 20.dp, top = 20.dp, end = 16.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Unspecified tint keeps the drawable's own colors.
            Icon(painter = painter, contentDescription = "", tint = Color.Unspecified)
            Text(text = text, modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp), color = MaterialTheme.colors.onSurface, style = AppTheme.text.body1)
        }
        // The arrow uses onSurface at the theme's secondary text alpha.
        Icon(painter = painterResource(DrawableRes.ic_arrow_right), contentDescription = "", tint = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary))
    }
}

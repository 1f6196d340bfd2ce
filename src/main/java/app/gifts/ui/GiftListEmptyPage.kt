/*
 * Shows the gift list's empty state as a full-size EmptyLayout, using the welnodor empty tips
 * string as the title and the shared empty icon.
 */
package app.gifts.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.netease.huajia.R
import app.layout.EmptyLayout
import app.res2.DrawableRes

@Composable
fun GiftListEmptyPage(modifier: Modifier = Modifier) {
    EmptyLayout(
        title = stringResource(R.string.welnodor_empty_tips),
        modifier = modifier.fillMaxSize(),
        painter = painterResource(DrawableRes.emptyIcon),
    )
}

/*
 * Supplies two fixed item bodies for a lazy list of collected folders: an empty-state message and
 * a blank divider. Each getter builds a new composable lambda on every access, so the objects keep
 * no state between uses.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope
import app.layout.EmptyLayout
import compose.pxToDp
import resources.UserDetailStrings

object UserCollectedFoldersSingletons {
    /**
     * The empty message sits 48dp below the item top, with no side or bottom padding.
     */
    val labelItem: @Composable LazyItemScope.() -> Unit
        get() = {
            EmptyLayout(
                text = stringResource(UserDetailStrings.collectedFoldersEmpty),
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 48.dp,
                        end = 0.dp,
                        bottom = 0.dp,
                    ),
            )
        }

    /**
     * A full-width spacer of height pxToDp(1) with no content, so it only separates items.
     */
    val dividerItem: @Composable LazyItemScope.() -> Unit
        get() = {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(pxToDp(1))
            )
        }
}

/*
 * Holds one shared composable lambda that draws EmptyLayout with the empty-content icon and text,
 * filling the available space. TopicPostPage passes it to GridPagingLoader as content; being an
 * object property, the same lambda instance is reused on every call.
 */
package ixsaria

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.layout.EmptyLayout
import app.res.StringRes
import app.res2.DrawableRes

internal object TopicPostPageSingletons {
    val contentLambda: @Composable (LazyGridItemScope.() -> Unit) = {
        EmptyLayout(
            icon = painterResource(DrawableRes.emptyContentIcon),
            description = stringResource(StringRes.emptyContentText),
            modifier = Modifier.fillMaxSize(),
        )
    }
}

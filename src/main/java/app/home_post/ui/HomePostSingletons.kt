/*
 * Holds two shared composable lambdas: an empty-state view built from the post title string and
 * the empty icon, and a thin full-width divider row.
 */
package app.home_post.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.layout.EmptyLayout
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import compose.px2DpFloat

internal object HomePostSingletons {
    val postIconLambda: @Composable () -> Unit = {
        EmptyLayout(
            title = stringResource(R.string.home_post),
            painter = painterResource(R.drawable.ic_empty)
        )
    }
    
    /**
     * The LazyItemScope receiver lets this be passed as lazy-list item content, and its height is
     * px2DpFloat(1f) taken as dp.
     */
    val bannerItemLambda: @Composable LazyItemScope.() -> Unit = {
    	Spacer(
    		modifier = Modifier
    			.fillMaxWidth()
    			.height(px2DpFloat(1f).dp)
    	)
    }
}

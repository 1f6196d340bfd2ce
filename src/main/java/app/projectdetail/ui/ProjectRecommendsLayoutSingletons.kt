/*
 * Holds composable lambdas as fields of one object, so each public getter hands back the same
 * stored instance on every access. Lambda_TrailLayout draws a one-line trail label in a BoxScope,
 * using secondary text alpha. Lambda_Empty draws nothing. A private preview lambda stacks three
 * sample recommendation rows.
 */
package app.projectdetail.ui

import com.netease.huajia.R
import app.theme.AppTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.project_detail.model.ProjectRecommend

object ProjectRecommendsLayoutSingletons {

    /**
     * Stacks three RecommendItemLayout rows built from sample artists and users, each with a
     * different combination of the three boolean flags; the second uses an empty user name, and
     * clicks do nothing.
     */
    private val lambdaPreview = @Composable {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            RecommendItemLayout(
                recommend = ProjectRecommend(
                    "111",
                    Artist.createSample(),
                    BasicUser.create(),
                    false,
                    true,
                    true
                ),
                onRecommendClicked = { }
            )
            RecommendItemLayout(
                recommend = ProjectRecommend(
                    "111",
                    Artist.createSample(),
                    BasicUser.create(name = ""),
                    true,
                    false,
                    true
                ),
                onRecommendClicked = { }
            )
            RecommendItemLayout(
                recommend = ProjectRecommend(
                    "111",
                    Artist.createSample(),
                    BasicUser.create(),
                    false,
                    false,
                    true
                ),
                onRecommendClicked = { }
            )
        }
    }

    /**
     * Text is limited to one line; its color is the theme's onSurface color with the secondary
     * text alpha applied.
     */
    private val lambdaTrailLayout: @Composable BoxScope.() -> Unit = {
        Text(
            text = stringResource(R.string.recommend_trail_label),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            maxLines = 1,
            style = AppTheme.text.body2
        )
    }

    /**
     * Emits no UI, for use where a composable slot must be filled with nothing.
     */
    private val lambdaEmpty = @Composable {}

    /**
     * The getter returns the stored lambda instead of building a new one, so callers comparing it
     * see the same object each time.
     */
    val Lambda_TrailLayout: @Composable BoxScope.() -> Unit
        get() = lambdaTrailLayout

    val Lambda_Empty: @Composable () -> Unit
        get() = lambdaEmpty

}

/*
 * Supplies Compose content for a closet import dialog: a public column-scoped lambda that draws a
 * full-width banner, and a private column with a background that passes a fixed title and two
 * no-op callbacks to showDialogContent.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.res2.DrawableRes

object ClosetImportComposables {

    private val shelfNameLambda: @Composable () -> Unit = {

        Column(
            modifier = Modifier.background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            showDialogContent(
                "展柜名称",
                ::ignoreClick,
                ::ignoreInput
            )
        }

    }

    /**
     * Has a ColumnScope receiver, so it must run inside a Column; that scope is what allows
     * calling the ColumnScope extension drawDialogIcon.
     */
    val dialogContentLambda: @Composable ColumnScope.() -> Unit = {
        drawDialogIcon()
    }


    // No-op callbacks for the shelf-name content.
    private fun ignoreClick() {

    }

    /**
     * The ImportMethod parameter exists only so this can be passed as showDialogContent's third
     * argument.
     */
    private fun ignoreInput(it: ImportMethod) {

    }

    @Composable
    private fun ColumnScope.drawDialogIcon() {
        // FillWidth scales the banner to the full width while keeping its aspect ratio, so its
        // height follows screen width.
        Image(
            painterResource(DrawableRes.closetImportBanner),
            "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
    }

}

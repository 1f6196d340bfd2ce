/*
 * Keeps two composable slot lambdas as object fields, created once with the object, so callers can
 * pass a fixed empty content slot and a top-bar title slot. The title is one centered line from a
 * string resource in the subtitle style and surface color, cut with an ellipsis when it is too
 * long.
 */
package com.netease.huajia.physical_editor.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import editorres.Strings as AppStrings
import app.theme.AppTheme
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object LandeFenActivityComposables {
    /**
     * Draws nothing, because EmptyContent has an empty body.
     */
    val emptyContentLambda: @Composable () -> Unit = {
        EmptyContent()
    }

   /**
    * Its RowScope receiver means it can only be invoked inside a row, such as a top bar's title
    * area.
    */
   val appTopBarLambda: @Composable RowScope.() -> Unit = {
        TopBarTitle()
    }


    @Composable
    private fun EmptyContent() {
    }

    @Composable
    private fun RowScope.TopBarTitle() {
        val title = stringResource(AppStrings.landeFenTopBarTitle)
        Text(
            text = title,
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.subtitle,
        )
    }
}

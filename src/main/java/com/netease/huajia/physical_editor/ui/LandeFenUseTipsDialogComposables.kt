/*
 * Fills the usage-tips dialog body inside its column. It shows an illustration, then a description
 * line in primary color at 60% opacity, then three TipsItem rows, each built from its own icon,
 * title and subtitle resources. The call order is the top-to-bottom order on screen.
 */
package com.netease.huajia.physical_editor.ui

import editorres.Strings as AppStrings
import editorres.Drawables as BaseMessageData
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import androidx.compose.ui.Modifier
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope

object LandeFenUseTipsDialogComposables {

    val dialogContentLambda: @Composable ColumnScope.() -> Unit = {
        Image(
            painter = painterResource(BaseMessageData.useTipsImage),
            contentDescription = "",
        )
        Text(
            text = stringResource(AppStrings.useTipsDescription),
            modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colors.primary.copy(alpha = 0.6f),
            style = AppTheme.text.body,
        )
        TipsItem(
            icon = BaseMessageData.useTipsFirstIcon,
            title = stringResource(AppStrings.useTipsFirstTitle),
            subtitle = stringResource(AppStrings.useTipsFirstSubtitle),
            modifier = Modifier.padding(top = 24.dp),
        )
        TipsItem(
            icon = BaseMessageData.useTipsSecondIcon,
            title = stringResource(AppStrings.useTipsSecondTitle),
            subtitle = stringResource(AppStrings.useTipsSecondSubtitle),
            modifier = Modifier.padding(top = 16.dp),
        )
        TipsItem(
            icon = BaseMessageData.useTipsThirdIcon,
            title = stringResource(AppStrings.useTipsThirdTitle),
            subtitle = stringResource(AppStrings.useTipsThirdSubtitle),
            modifier = Modifier.padding(top = 16.dp),
        )
    }
}

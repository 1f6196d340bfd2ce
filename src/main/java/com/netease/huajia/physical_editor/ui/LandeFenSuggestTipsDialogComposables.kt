/*
 * Supplies the icon slot for the suggest-image-size dialog.
 */
package com.netease.huajia.physical_editor.ui

import editorres.Drawables as BaseMessageData
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import androidx.compose.foundation.Image

object LandeFenSuggestTipsDialogComposables {

    /**
     * The image spans the full width and scales to fill it, so its height follows the drawable's
     * aspect ratio. It has 24dp on each side and 20dp on top, with no bottom padding.
     */
    val iconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(BaseMessageData.suggestImageSizeTipsImage),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 20.dp, end = 24.dp),
            contentScale = ContentScale.FillWidth,
        )
    }
}

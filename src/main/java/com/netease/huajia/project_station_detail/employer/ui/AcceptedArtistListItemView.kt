/*
 * Wraps the accepted-artist list item composable in a classic Android View so it can sit in a
 * view-based list. Callers set artist and the two click callbacks; because each is snapshot state,
 * any assignment makes Content recompose with the new value.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import com.netease.huajia.model.StationWorkingArtist
import app.employer.ui.AcceptedArtistListItem
import app.theme.AppTheme

class AcceptedArtistListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Null by default; while it stays null, Content renders nothing inside the theme.
     */
    var artist by mutableStateOf<StationWorkingArtist?>(null)

    var onItemClicked by mutableStateOf<(() -> Unit)?>(null)

    var onPayClicked by mutableStateOf<(() -> Unit)?>(null)

    @Composable
    override fun Content() {
        AppTheme {
            // The local non-null copy is what gets passed on, so the item never sees a null
            // artist.
            artist?.let { artist ->
                AcceptedArtistListItem(
                    artist = artist,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.background)
                        .padding(vertical = 4.dp, horizontal = 16.dp),
                    onClick = onItemClicked,
                    onSecondClick = onPayClicked
                )
            }
        }
    }

}

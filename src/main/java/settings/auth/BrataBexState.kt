/*
 * Keeps the artist application detail in Compose state, null until assigned, so composables that
 * read it recompose when it changes.
 */
package settings.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.model.ApplyArtistDetail

class BrataBexState(
    val brataBexDetail: MutableState<ApplyArtistDetail?> = mutableStateOf(null),
)

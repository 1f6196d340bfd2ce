/*
 * Hosts the tag selector composable in a View and forwards each tapped tag to onTagClick. Of the
 * public fields, only onTagClick is snapshot state; tags and state are plain fields that Content
 * reads when it runs.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.model.ArtistTagInfo
import employer.tagSelector
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import state.MutableItemList
import app.theme.AppTheme

class EmployerStationChoiceTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * A plain field, so assigning a new list object does not schedule a recomposition by itself.
     */
    var tags: MutableItemList<ArtistTagInfo> = MutableItemList()

    var onTagClick by mutableStateOf<((ArtistTagInfo) -> Unit)?>(null)

    private var selectedTag by mutableStateOf<ArtistTagInfo?>(null)

    /**
     * If this is set before the first composition, that instance drives the selector; otherwise
     * Content fills it in.
     */
    var state: LazyListState? = null

    @Composable
    override fun Content() {
        // The list state is created on first composition unless one was set from outside
        if (state == null) {
            state = rememberLazyListState()
        }
        AppTheme {
            tagSelector(
                items = tags,
                selectedItem = selectedTag,
                state = state!!
            ) {
                // If no callback is set, the tap is ignored.
                onTagClick?.invoke(it)
            }
        }
    }

}

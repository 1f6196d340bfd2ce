/*
 * Copies each artist advanced-search history value from the settings flow into a Compose state,
 * with a null list stored as an empty list so readers never get null.
 */
package com.netease.huajia.search.ui

import androidx.compose.runtime.MutableState
import com.netease.huajia.search.model.ArtistAdvancedSearchHistoryEntry
import app.cache.user.UserConfigField.FieldData
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistHistoryCollector(
    private val state: MutableState<List<ArtistAdvancedSearchHistoryEntry>>,
): FlowCollector<FieldData<List<ArtistAdvancedSearchHistoryEntry>?>> {
    override suspend fun emit(value: FieldData<List<ArtistAdvancedSearchHistoryEntry>?>) {
        state.value = value.value ?: emptyList()
    }
}

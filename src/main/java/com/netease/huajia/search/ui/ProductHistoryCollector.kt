/*
 * Copies each product advanced-search history value from the settings flow into a Compose state,
 * storing a null list as an empty list so readers never get null.
 */
package com.netease.huajia.search.ui

import androidx.compose.runtime.MutableState
import com.netease.huajia.search.model.AdvancedSearchHistoryEntry
import app.cache.user.UserConfigField.FieldData
import kotlinx.coroutines.flow.FlowCollector

internal class ProductHistoryCollector(
    private val state: MutableState<List<AdvancedSearchHistoryEntry>>,
) : FlowCollector<FieldData<List<AdvancedSearchHistoryEntry>?>> {

    override suspend fun emit(value: FieldData<List<AdvancedSearchHistoryEntry>?>) {
        state.value = value.value ?: emptyList()
    }
}

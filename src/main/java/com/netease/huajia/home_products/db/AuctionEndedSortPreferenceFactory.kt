/*
 * Builds a UserConfigField holding a String from the settings given to the constructor. The key
 * separator is fixed at ".". HomeProductsDb passes this factory to lazy, so the field for the
 * auction-ended sort option is built once, on first use.
 */
package com.netease.huajia.home_products.db

import app.cache.user.UserConfigField
import store.StoreProvider
import java.lang.reflect.Type

/**
 * All eight settings are passed positionally by HomeProductsDb, so their order here must match its
 * call.
 */
class AuctionEndedSortPreferenceFactory(
    private val baseKey: String,
    private val valueType: Type,
    private val compressed: Boolean,
    private val encrypted: Boolean,
    private val flowEnabled: Boolean,
    private val stateFlowEnabled: Boolean,
    private val trackUserChanges: Boolean?,
    private val store: StoreProvider,
) : () -> UserConfigField<String> {

    /**
     * Each call makes a new field, and trackUserChanges is passed on unchanged, null included.
     */
    override fun invoke(): UserConfigField<String> = UserConfigField(
        baseKeyName = baseKey,
        type = valueType,
        compression = compressed,
        encryption = encrypted,
        enableFlow = flowEnabled,
        enableStateFlow = stateFlowEnabled,
        trackFlowUserChanges = trackUserChanges,
        keyDomainSeparator = ".",
        store = store,
    )
}

/*
 * Builds a UserConfigField typed as HomeProductsDb.ListReadRecord from the constructor's settings,
 * always with "." as the key separator. HomeProductsDb holds it in lazy for the recommend-list
 * read record, which makes it compressed and not encrypted.
 */
package com.netease.huajia.home_products.db

import app.cache.user.UserConfigField
import store.StoreProvider
import java.lang.reflect.Type

/**
 * The settings match the other two factories in order, and only the value type of the field
 * differs.
 */
class ListReadRecordPreferenceFactory(
    private val baseKey: String,
    private val valueType: Type,
    private val compressed: Boolean,
    private val encrypted: Boolean,
    private val flowEnabled: Boolean,
    private val stateFlowEnabled: Boolean,
    private val trackUserChanges: Boolean?,
    private val store: StoreProvider,
) : () -> UserConfigField<HomeProductsDb.ListReadRecord> {

    /**
     * Each call builds a new field, so the one-instance behaviour comes only from the lazy wrapper
     * in HomeProductsDb.
     */
    override fun invoke(): UserConfigField<HomeProductsDb.ListReadRecord> = UserConfigField(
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

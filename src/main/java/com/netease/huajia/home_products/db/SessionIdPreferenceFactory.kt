/*
 * Builds a String UserConfigField for the recommend-list session id, always with "." as the key
 * separator. HomeProductsDb keeps it in lazy and, unlike the sort option, turns compression off
 * for it.
 */
package com.netease.huajia.home_products.db

import app.cache.user.UserConfigField
import store.StoreProvider
import java.lang.reflect.Type

/**
 * The arguments are positional, so reordering these parameters would silently swap the flags that
 * callers pass.
 */
class SessionIdPreferenceFactory(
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
     * trackUserChanges stays nullable and is handed over as is.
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

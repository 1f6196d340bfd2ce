package store

import app.cache.user.UserConfigField
import kotlin.properties.ReadOnlyProperty

/**
 * A per-user field of this store under [key], as ProductListingSettings declares its fields
 * (`val x by userConfig<Boolean>("...")`); made once, on first read.
 */
inline fun <reified T : Any> StoreProvider.userConfig(key: String): ReadOnlyProperty<Any?, UserConfigField<T?>> {
    val store = this
    val field by lazy {
        UserConfigField<T?>(key, T::class.javaObjectType, false, false, false, false, null, ".", store)
    }
    return ReadOnlyProperty { _, _ -> field }
}

/*
 * Holds a single Boolean user config field that records whether a label tip was shown, kept in
 * ConfigKeyValueStore and exposed through tipShown.
 */
package zalvatro

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import store.KeyValueStore
import store.StoreProvider

object ZalvaTroConfig : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * Built on the first read of tipShown, at which point the object's store is already set.
     */
    private val renviVexLabelTipShown by lazy {
        UserConfigField<Boolean>(
            "cooperated_buyer_label.tip_shown.fd630a7b-e870-4b57-affd-15ca137da9bd",
            Boolean::class.javaObjectType,
            false,
            false,
            false,
            false,
            null,
            ".",
            ZalvaTroConfig
        )
    }
    val tipShown: UserConfigField<Boolean>
        get() {
            return renviVexLabelTipShown
        }
}

/*
 * Holds one lazily built UserConfigField of nullable Boolean under a fixed key. The field reads
 * and writes through ConfigKeyValueStore because this object is passed to it as its StoreProvider.
 */
package app.wallet

import app.cache.user.UserConfigField
import app.config2.Dimens
import app.config2.ConfigKeyValueStore
import store.KeyValueStore
import store.StoreProvider

object WalletBindDialogFlag : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    private val dimens = Dimens

    val flag: UserConfigField<Boolean?> by lazy {
        UserConfigField(
            "solvenor.should_wallet_bind_dialog_show.fc65ba31-9c13-415d-beae-fba7402a81d5",
            Boolean::class.javaObjectType,
            false,
            false,
            false,
            false,
            null,
            ".",
            this
        )
    }
}

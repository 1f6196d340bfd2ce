package app.elbetro

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import store.KeyValueStore
import store.StoreProvider

/**
 * 订单打赏相关的配置。目前只存储隐藏了打赏提示的订单 id 列表。
 */
object ElbeTroConfig : StoreProvider {

    /**
     * Fields that pass this object as their provider read and write through ConfigKeyValueStore.
     */
    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * 隐藏了打赏提示的订单 id 列表。
     */
    val orderIdsWhichHiddenTip: UserConfigField<List<String>> by lazy {
        // List::class.java is a raw type, so stored entries are not checked as String when they
        // are read back.
        UserConfigField<List<String>>(
            "order_donate.order_ids_which_hidden_tip",
            List::class.java,
            false,
            false,
            false,
            false,
            null,
            ".",
            this,
        )
    }
}

/*
 * Two preference-backed properties tied to ConfigKeyValueStore through StoreProvider: a boolean
 * that defaults to false, and a nullable int with no default, read as null until it is set.
 */
package home.follow

import app.config2.ConfigKeyValueStore
import app.preference.BooleanPreference
import app.preference.IntPreference
import store.KeyValueStore
import store.StoreProvider

/**
 * 首页关注模式相关的本地存储
 * */

object HomeFollowMode : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    // 模式 tips dialog 是否已展示
    var modeTipsDialogShown: Boolean by
        BooleanPreference(key = "home_follow.mode.tips.dialog.shown", defaultValue = false)

    // 本地保存的关注区显示模式
    var localShowMode: Int? by
        IntPreference(key = "home_follow.local.show.mode")
}

/*
 * Stores a boolean per user and chat contact in a private shared-preferences file, which is opened
 * lazily through the app context on first use. Reads default to true, so tips show until
 * setShowTips stores false.
 */
package app.chat3

import android.content.Context
import androidx.core.content.edit
import app.util2.AppContext

/**
 * 聊天提示开关存储
 *
 * 按“用户 + 聊天对象”维度存储提示开关。
 */
object ChatTipStore {
    fun shouldShowTips(userId: String, contactId: String): Boolean {
        return prefs.getBoolean(tipKey(userId, contactId), true)
    }

    fun setShowTips(userId: String, contactId: String, show: Boolean) {
        prefs.edit { putBoolean(tipKey(userId, contactId), show) }
    }

    private fun tipKey(userId: String, contactId: String): String {
        // For userId "u1" and contactId "c2" the key is "show_tips_from_u1_to_c2".
        return "show_tips_from_${userId}_to_$contactId"
    }

    private val prefsLazy = lazy {
        AppContext.appContext.getSharedPreferences("huajia_shared_preference",
            Context.MODE_PRIVATE)
    }

    private val prefs by prefsLazy
}

/*
 * Holds one parsed deep link: its route, its params with each key mapped to a list of values, and
 * the raw string. Parsing is handed to DeepLinkEntry and intent building to EntryIntentResolver,
 * so this class only carries the values and defines equality over them.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.deeplink2.DeepLinkEntry

class DeepLink(
    val type: PageRoute,
    val params: Map<String, List<String>>,
    val raw: String
) {
    companion object FACTORY {

        /**
         * Returns whatever DeepLinkEntry.parseDeepLink gives, including null, unchanged.
         */
        fun parse(uri: Uri): DeepLink? {
            return DeepLinkEntry.parseDeepLink(uri)
        }
    }

    /**
     * Links are equal only when route, params and raw all match; params compare by map content, so
     * key order is irrelevant but value-list order counts.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeepLink) return false
        if (type != other.type) return false
        if (params != other.params) return false
        if (raw != other.raw) return false
        return true
    }

    /**
     * Hashes the same three fields that equals compares, keeping both consistent.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + raw.hashCode()
        return result
    }

    override fun toString(): String {
        return "Entry(type=$type, params=$params, raw=$raw)"
    }

    /**
     * Hands this link to EntryIntentResolver, and the result may be null.
     */
    fun toIntent(context: Context): Intent? {
        return EntryIntentResolver.resolveIntent(context, this)
    }
}

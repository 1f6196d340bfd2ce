/*
 * Pairs a Context with deep-link params as one value, compared on both fields.
 */
package app.deeplink

import android.content.Context

internal data class DeepLinkIntentArgs(val context: Context, val params: Map<String, List<String>>) {
    override fun toString(): String {
        return "EntryToIntentArg(context=$context, params=$params)"
    }
}

/*
 * Holds one shared Context; reading app before assigning it throws
 * UninitializedPropertyAccessException.
 */
package app.logging2

import android.content.Context

internal object AppContextHolder {
    lateinit var app: Context
}

/*
 * Keeps the application context taken from init for later global use; getAppContext throws if init
 * was never called.
 */
package ui.util

import android.annotation.SuppressLint
import android.content.Context

object AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    private lateinit var app: Context

    fun init(
        context: Context,
    ) {
        app = context.applicationContext
    }

    fun getAppContext() = app
}

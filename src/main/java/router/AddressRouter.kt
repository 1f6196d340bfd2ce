package router

import android.content.Context

/** The settings page's address row. No file holds an address-list screen, so the tap opens nothing. */
object AddressRouter {
    fun openAddressList(context: Context) = Unit
}

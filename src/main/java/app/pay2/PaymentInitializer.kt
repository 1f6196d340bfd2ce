/*
 * Contract for setting up payment support from an Android Context.
 */
package app.pay2

import android.content.Context

interface PaymentInitializer {
    fun initialize(context: Context)
}

/*
 * Maps subscription kinds to integer ids; IM_SUBSCRIPTION reports id 1.
 */
package app.subscription

import app.build.Identifiable2

enum class SubscriptionType(private val code: Int) : Identifiable2<Int> {
    IM_SUBSCRIPTION(1);

    override val id: Int
        get() = code
}

/*
 * Gives each collection account type a fixed integer id through Identifiable2.
 */
package app.license

import app.build.Identifiable2

/**
 * 收款账户类型
 */
enum class AccountType(override val id: Int) : Identifiable2<Int> {
    BUSINESS(1),
    PERSONAL(2),
    VIP(3);
}

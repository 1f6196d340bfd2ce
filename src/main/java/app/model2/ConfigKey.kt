/*
 * Enumerates configuration keys, each exposing a string identifier through Identifiable2.
 */
package app.model2

import app.build.Identifiable2

enum class ConfigKey(override val id: String) : Identifiable2<String> {
    COMMISSION_RECOMMEND_INFO("commission_manual_rec"),
    PAY_METHOD("pay_method"),
    ;
}

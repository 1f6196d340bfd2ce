/*
 * Service tiers, NORMAL or PREMIUM_SERVICE, exposing a string id through Identifiable2.
 */
package app.tracking

import app.build.Identifiable2

enum class ServiceTier(override val id: String) : Identifiable2<String> {
    NORMAL("仅固定服务"),
    PREMIUM_SERVICE("包含加价服务"),
}

/*
 * Lists three artwork authorization scopes, each paired with a fixed integer id.
 */
package app.product.model

import app.build.Identifiable2

// 授权范围
enum class ArtworkAuthorizationScope(override val id: Int) : Identifiable2<Int> {
    NOT_BUSINESS_USE(1),
    ALL_COPYRIGHT(2),
    PARTIES_NEGOTIATION(3),
}

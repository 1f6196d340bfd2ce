/*
 * Contract kinds whose string id fulfils the Identifiable2 id property.
 */
package app.tracking

import app.build.Identifiable2

enum class ContractKind(override val id: String) : Identifiable2<String> {
    PRICE_LIST("价目表"),
    PUBLIC_PROJECT("公开约稿"),
    TARGETED("定向约稿"),
}

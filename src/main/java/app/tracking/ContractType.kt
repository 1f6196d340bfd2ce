/*
 * Contract types whose string id fulfils the Identifiable2 id property.
 */
package app.tracking

import app.build.Identifiable2

enum class ContractType(override val id: String) : Identifiable2<String> {
    PRICE_LIST("价目表"),
    EXIST_PROJECT("现有约稿"),
    TARGETED("定向约稿"),
}

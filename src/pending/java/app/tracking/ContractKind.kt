package app.tracking

import app.build.Identifiable

/**
 * The same labels as ContractType except PUBLIC_PROJECT.
 */
enum class ContractKind(override val id: String) : Identifiable<String> {
    PRICE_LIST("价目表"),
    PUBLIC_PROJECT("公开约稿"),
    TARGETED("定向约稿"),
}

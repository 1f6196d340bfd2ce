/*
 * Enumerates product publish failures, each exposing its constructor string code as its
 * Identifiable2 id.
 */
package product.manage

import app.build.Identifiable2

enum class ProductPublishError(private val code: String) : Identifiable2<String> {
    OUT_OF_STOCK("out_of_stock"),
    PRODUCT_PUBLISH_LIMIT("publish_limit"),
    ;

    override val id: String get() = code

}

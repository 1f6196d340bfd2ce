/*
 * Two owner kinds, product and user, each carrying a string id.
 */
package productuser

import app.build.Identifiable2

enum class GoodsOwnerType(private val idValue: String) : Identifiable2<String> {
    PRODUCT("goods"),
    USER("user");

    override val id: String get() = idValue
}

/*
 * Names numeric value kinds, and id returns the wire name, such as "price" for PRICE.
 */
package search.filter2

import app.build.Identifiable2

enum class ValueType(private val wireName: String) : Identifiable2<String> {
    INT("int"),
    FLOAT("float"),
    PRICE("price"),
    ;

    override val id: String
        get() = wireName
}

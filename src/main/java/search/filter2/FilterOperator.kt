/*
 * Lists value-test and logical filter operators, and id returns the wire name, such as
 * "count_greater_than".
 */
package search.filter2

import app.build.Identifiable2

enum class FilterOperator(private val wireName: String) : Identifiable2<String> {
    IN("in"),
    CONTAINS("contains"),
    EQUALS("equals"),
    AND("and"),
    OR("or"),
    NOT("not"),
    COUNT_GREATER_THAN("count_greater_than"),
    ;

    override val id: String
        get() = wireName
}

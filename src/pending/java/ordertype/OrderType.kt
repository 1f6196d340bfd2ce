package ordertype

import build.Identifiable

/**
 * Ids start at 1, not 0, unlike ContentType and ProjectKind.
 */
enum class OrderType(override val id: Int) : Identifiable<Int> {
    PRODUCT_ORDER(1), PROJECT_ORDER(2), OTHERS(3);
}

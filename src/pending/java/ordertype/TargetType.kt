package ordertype

import build.Identifiable

/**
 * Same ids as PRODUCT and PROJECT in ProjectKind, though these are separate enums.
 */
enum class TargetType(override val id: Int) : Identifiable<Int> {
    PRODUCT(1), PROJECT(2);
}

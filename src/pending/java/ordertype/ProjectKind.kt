package ordertype

import build.Identifiable

/**
 * OLD_PROJECT takes id 0, so ProjectKind ids run 0 to 2.
 */
enum class ProjectKind(override val id: Int) : Identifiable<Int> {
    OLD_PROJECT(0), PRODUCT(1), PROJECT(2);
}

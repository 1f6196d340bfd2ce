/*
 * Defines the project kinds with string ids, a check for each kind, and a mapping onto
 * ContractKind.
 */
package app.order.status

import app.build.Identifiable2
import app.tracking.ContractKind

enum class ProjectType(override val id: String) : Identifiable2<String> {
    NORMAL("1"),
    PRICE_LIST("2"),
    TARGETED("3");

    fun isNormal(): Boolean {
        return this == ProjectType.NORMAL
    }

    fun isPriceList(): Boolean {
        return this == ProjectType.PRICE_LIST
    }

    fun isTargeted(): Boolean {
        return this == ProjectType.TARGETED
    }

    /**
     * NORMAL maps to PUBLIC_PROJECT, while the other two keep matching names. The exhaustive when
     * stops compiling if a type is left unmapped.
     */
    fun getProjectKind(): ContractKind {
        return when (this) {
            ProjectType.NORMAL -> ContractKind.PUBLIC_PROJECT
            ProjectType.PRICE_LIST -> ContractKind.PRICE_LIST
            ProjectType.TARGETED -> ContractKind.TARGETED
        }
    }
}

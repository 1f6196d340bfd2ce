package app.license

import app.build.Identifiable2

/**
 * 著作权使用方式
 */
enum class CopyrightUsage(override val id: Int) : Identifiable2<Int> {
    /**
     * Ids are fixed values, so a constant should not be renumbered.
     */
    NOT_BUSINESS_USE(1),
    ALL_COPYRIGHT(2),
    PARTIES_NEGOTIATION(3);
}

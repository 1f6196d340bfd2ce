/*
 * Two anonymity choices, each exposing an integer id through Identifiable2.
 */
package anonymity

import app.build.Identifiable2

enum class AnonymityMode(override val id: Int) : Identifiable2<Int> {
    /**
     * 匿名模式
     */
    ANONYMOUS(0),

    /**
     * 实名模式
     */
    NON_ANONYMOUS(1),
}

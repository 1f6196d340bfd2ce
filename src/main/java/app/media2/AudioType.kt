/*
 * Pairs each audio kind with an integer id exposed through Identifiable2.
 */
package app.media2

import app.build.Identifiable2

enum class AudioType(override val id: Int) : Identifiable2<Int> {
    NORMAL(0),
    AUDIO(1),
}

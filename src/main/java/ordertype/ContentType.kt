/*
 * Gives picture, audio and file content fixed integer ids 0 to 2.
 */
package ordertype

import app.build.Identifiable2

enum class ContentType(override val id: Int) : Identifiable2<Int> {
    PICTURE(0), AUDIO(1), FILE(2);
}

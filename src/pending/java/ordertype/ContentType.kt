package ordertype

import build.Identifiable

/**
 * The ids are fixed integer codes; changing one changes the value sent for that case.
 */
enum class ContentType(override val id: Int) : Identifiable<Int> {
    PICTURE(0), AUDIO(1), FILE(2);
}

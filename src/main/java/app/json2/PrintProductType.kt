/*
 * Enumerates printed product kinds, each bound to a fixed integer id through Identifiable2, with
 * ids running from 1 to 18 in declaration order.
 */
package app.json2

import app.build.Identifiable2

enum class PrintProductType(override val id: Int) : Identifiable2<Int> {
    BADGE(1),
    ACRYLIC_STANDING_PLATE(2),
    ACRYLIC_PLATE(3),
    COLOURED_PAPER(4),
    SMALL_CARD(5),
    FLASH_BADGE(6),
    ACRYLIC_KEY_CHAIN(7),
    PVC_CARD(8),
    ACRYLIC_FRIDGE_STICKER(9),
    EDGE_COVERING_ACRYLIC(10),
    ACRYLIC_CARD(11),
    LONG_FLASH_BADGE(12),
    FLASH_EDGE_COVERING_ACRYLIC(13),
    INSTANT_CAMERA(14),
    ACRYLIC_STICK(15),
    GLASS_PHONE_CASE(16),
    SILICONE_PHONE_CASE(17),
    RED_ENVELOPE(18);

}

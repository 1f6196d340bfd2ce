/*
 * Maps NIM failure codes to string resource ids, so a failed request can be reported with
 * localized text. AwaitCallback.onFailed looks the code up here and reads the string through the
 * application context. A code with no entry gets the generic unknown-error text, with the code
 * appended in brackets.
 */
package app.im.nim

import app.im.R

/**
 * Because this is an object, the map is built once, on first access, and every caller shares it.
 * The map is read-only, so a new code can only be added by editing this list.
 */
object ErrorCodeMap {
    /**
     * Keys are the raw integer codes exactly as the callback receives them, negative ones
     * included, and values are R.string ids. The order of the pairs does not affect lookup, and
     * each key appears only once. If a key were listed twice, mapOf would keep only the later
     * resource id and raise no error.
     */
    val errorCodeMap: Map<Int, Int> = mapOf(
        Pair(200, R.string.im_error_200),
        Pair(-1, R.string.im_error_minus_1),
        Pair(302, R.string.im_error_302),
        Pair(310, R.string.im_error_310),
        Pair(315, R.string.im_error_315),
        Pair(317, R.string.im_error_317),
        Pair(403, R.string.im_error_403),
        Pair(404, R.string.im_error_404),
        Pair(408, R.string.im_error_408),
        Pair(414, R.string.im_error_414),
        Pair(415, R.string.im_error_415),
        Pair(416, R.string.im_error_416),
        Pair(417, R.string.im_error_417),
        Pair(419, R.string.im_error_419),
        Pair(422, R.string.im_error_422),
        Pair(431, R.string.im_error_431),
        Pair(500, R.string.im_error_500),
        Pair(502, R.string.im_error_502),
        Pair(503, R.string.im_error_503),
        Pair(508, R.string.im_error_508),
        Pair(509, R.string.im_error_509),
        Pair(515, R.string.im_error_515),
        Pair(700, R.string.im_error_700),
        Pair(801, R.string.im_error_801),
        Pair(802, R.string.im_error_802),
        Pair(803, R.string.im_error_803),
        Pair(804, R.string.im_error_804),
        Pair(805, R.string.im_error_805),
        Pair(806, R.string.im_error_806),
        Pair(807, R.string.im_error_807),
        Pair(808, R.string.im_error_808),
        Pair(809, R.string.im_error_809),
        Pair(810, R.string.im_error_810),
        Pair(813, R.string.im_error_813),
        Pair(816, R.string.im_error_816),
        Pair(999, R.string.im_error_999),
        Pair(998, R.string.im_error_998),
        Pair(7101, R.string.im_error_7101),
        Pair(13001, R.string.im_error_13001),
        Pair(13002, R.string.im_error_13002),
        Pair(13003, R.string.im_error_13003),
        Pair(13004, R.string.im_error_13004),
        Pair(13006, R.string.im_error_13006),
        Pair(10201, R.string.im_error_10201),
        Pair(10202, R.string.im_error_10202),
        Pair(10404, R.string.im_error_10404),
        Pair(10405, R.string.im_error_10405),
        Pair(10406, R.string.im_error_10406),
        Pair(10407, R.string.im_error_10407),
        Pair(10408, R.string.im_error_10408),
        Pair(10409, R.string.im_error_10409),
        Pair(10410, R.string.im_error_10410),
        Pair(10417, R.string.im_error_10417),
        Pair(10419, R.string.im_error_10419),
        Pair(10420, R.string.im_error_10420),
        Pair(20000, R.string.im_error_20000),
        Pair(20099, R.string.im_error_20099),
        Pair(1000, R.string.im_error_1000),
        Pair(1001, R.string.im_error_1001),
        Pair(1002, R.string.im_error_1002),
        Pair(1003, R.string.im_error_1003),
        Pair(1004, R.string.im_error_1004),
        Pair(1, R.string.im_error_1),
        Pair(2, R.string.im_error_2),
        Pair(3, R.string.im_error_3),
        Pair(4, R.string.im_error_4),
        Pair(5, R.string.im_error_5),
        Pair(6, R.string.im_error_6),
        Pair(7, R.string.im_error_7),
        Pair(8, R.string.im_error_8),
    )
}

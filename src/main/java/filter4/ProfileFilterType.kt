/*
 * Profile filter types keyed by string ids that are not consecutive.
 */
package filter4

import app.build.Identifiable2

enum class ProfileFilterType(
    override val id: String
) : Identifiable2<String> {
    PREFERENCE("1"),
    ARTIST_TYPE("5"),
    BADGE("13"),
    ;
}

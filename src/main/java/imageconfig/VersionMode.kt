/*
 * Two modes keyed by string ids rather than the integer ids the other enums here use.
 */
package imageconfig

import app.build.Identifiable2

enum class VersionMode(
    override val id: String
) : Identifiable2<String> {
    DEFAULT("default"),
    REF_PRE_301300("ref_pre_3.13"),;
}

/*
 * Lists the sort choices, pairing each with a string resource for its label and a string id.
 */
package app.options

import app.build.Identifiable2
import settings.res.StringResources

enum class SortOrderOption(val titleRes: Int, override val id: String) : Identifiable2<String> {
    NONE(StringResources.sortNone, "none"),
    SYSTEM_SUGGESTED(StringResources.sortSystemSuggested, "system_suggested"),
    CUSTOM(StringResources.sortCustom, "custom"),
}

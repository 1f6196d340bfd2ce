package detailtab

import app.build.Identifiable2

/**
 * The quick-setting tabs of the intro editor (`BaseTab.tab`); [id] is the tab's name in the intro
 * config's `intro_show_tabs`. Written from its callers: no file holds it.
 */
enum class TabType(override val id: String) : Identifiable2<String> {
    ONLINE_TIME("online_time"),
    PREFERENCE_TAGS("prefer_label"),
    REFUSAL_TAGS("refuse_label"),
}

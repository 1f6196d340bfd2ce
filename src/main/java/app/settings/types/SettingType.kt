package app.settings.types

/**
 * The user-setting scenes that `/napp/account/user/setting/info` is asked for (its `scenes` query joins the ids).
 * No first-commit file holds the enum; its callers name these three. The ids are ours, in the order the callers name them.
 */
enum class SettingType(val id: Int) {
    SMS_NOTIFY(1),
    PROJECT_RECOMMEND(2),
    SETTING_ACCOUNT_SAFE(3),
}

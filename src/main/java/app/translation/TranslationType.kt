package app.translation

/**
 * The kinds of contact info that `chat.ChatApi.getContactsInfo` can ask for ("info_range"). The first
 * commit names none of its values; its callers ask for the default range (an empty list).
 */
enum class TranslationType

package app.tag

/**
 * The state of a translation, which picks the tag's text and whether the spinning icon shows.
 */
enum class TranslationState {
    /// 已经翻译
    TRANSLATED,

    /// 翻译中
    TRANSLATING,

    /// 未翻译
    NOT_TRANSLATED
}

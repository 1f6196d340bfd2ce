/*
 * Gives strings an extension that returns the trimmed capture group 1 of groupPattern's first
 * match.
 */
package app.feed2

/**
 * 信息流正则工具对象。
 */
object FeedRegexUtil {

    private val groupPattern = Regex(
        ""
    )

    /**
     * 取正则首个匹配中索引为 1 的分组并去除首尾空白。
     *
     * @return 分组内容，无匹配时返回 null
     */
    fun String.extractSecondGroup(): String? {
        val match = groupPattern.find(this)
        return match?.groupValues?.get(1)?.trim()
    }
}

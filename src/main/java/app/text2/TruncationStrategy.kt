package app.text2

/**
 * 文本长度计数策略接口，定义如何测量字符串的长度以及如何将字符串截断到指定长度。
 *
 * ### 目的：
 * 1. 提供一个统一的接口来屏蔽不同的字符计数规则。
 * 2. 允许切换计数单位（字符单元 vs 码点）。
 */
interface TruncationStrategy {

    /**
     * 测量文本的长度。
     *
     * @param text 待测文本。
     * @return 根据当前策略计算出的文本长度。
     */
    fun measure(text: String): Int

    /**
     * 按照当前策略将文本截取到指定长度。
     *
     * @param text 原始文本。
     * @param maxLen 最大允许长度，小于等于 0 时返回空字符串。
     * @return 截取后的子字符串。
     */
    fun truncate(text: String, maxLen: Int): String

    /**
     * **UTF-16 字符单元策略**。
     *
     * #### 特点：
     * - **计数依据**：UTF-16 字符单元，即 `String.length`。
     * - **处理方式**：直接按索引截取。**代理对（Surrogate Pair）中的两个字符会被分开计算**，截断时可能从代理对中间切断。
     */
    data object Utf16CodeUnit : TruncationStrategy {
        override fun measure(text: String): Int = text.length

        override fun truncate(text: String, maxLen: Int): String {
            if (maxLen <= 0) return ""
            // Length is in UTF-16 units, so a cut at maxLen can keep only the high half of a
            // surrogate pair.
            return if (measure(text) <= maxLen) {
                text
            } else {
                text.substring(0, maxLen)
            }
        }
    }

    /**
     * **Unicode 码点策略**。
     *
     * #### 特点：
     * - **计数依据**：Unicode 码点（Code Point）。
     * - **处理方式**：利用 `offsetByCodePoints` 寻找码点边界后截取，不会从代理对中间切断。
     */
    data object UnicodeCodePoint : TruncationStrategy {
        /**
         * An emoji outside the BMP counts as 1 here but as 2 in Utf16CodeUnit.
         */
        override fun measure(text: String): Int = text.codePointCount(0, text.length)

        override fun truncate(text: String, maxLen: Int): String {
            if (maxLen <= 0) return ""
            if (measure(text) <= maxLen) return text

            var cutIndex = 0
            var currentPoint = 0
            // Advances one code point at a time, so cutIndex always lands on a code point
            // boundary; "a😀b" with maxLen 2 gives "a😀", three UTF-16 units.
            while (currentPoint < maxLen && cutIndex < text.length) {
                cutIndex = text.offsetByCodePoints(cutIndex, 1)
                currentPoint++
            }
            return text.substring(0, cutIndex)
        }
    }
}

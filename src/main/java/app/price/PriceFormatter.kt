/*
 * Turns prices held as Long cents (or whole yuan for formatThousands) into display strings and a
 * styled AnnotatedString. formatCents and formatWithSymbol share the same rule for trimming the
 * fraction. formatPriceRange picks between that exact rule and a shortened thousands form, and
 * buildPriceText styles a min-max range built from formatCents. None of the functions keeps state.
 */
package app.price

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.text.applyTextStyle

/**
 * 价格格式化工具。
 */
object PriceFormatter {

    /** 在价格字符串前拼接货币符号 */
    fun prefixSymbol(priceCny: String, symbol: String): String =
        "$symbol${priceCny}"

    /**
     * Prefixes "$" only when ovs is true; otherwise the text is returned unchanged.
     */
    fun formatCnyOversea(priceCny: String, ovs: Boolean): String =
        "${if (ovs) "$" else ""}${priceCny}"

    /**
     * 价格区间格式化
     *
     * @param minPriceCents 最小价格（分）
     * @param maxPriceCents 最大价格（分）
     * @param useFuzzyRule 是否使用模糊规则（千取整）
     */
    fun formatPriceRange(
        minPriceCents: Long,
        maxPriceCents: Long,
        useFuzzyRule: Boolean,
        showSymbol: Boolean,
    ): String {
        val symbol = if (showSymbol) "" else ""
        if (!useFuzzyRule) {
            // 精确模式
            return if (minPriceCents == maxPriceCents) {
                "$symbol${formatCents(minPriceCents)}"
            } else {
                "$symbol${formatCents(minPriceCents)}-${formatCents(maxPriceCents)}"
            }
        } else {
            // 模糊模式：转换为元后，1000 元及以上按千格式化
            val minYuan = kotlin.math.abs(minPriceCents) / 100
            // Integer division drops the cents, so 123456 cents becomes 1234 yuan before any
            // thousands formatting.
            val maxYuan = kotlin.math.abs(maxPriceCents) / 100
            // 转换为元整数（不带小数）
            val minStr = if (minYuan >= 1000) formatThousands(minYuan) else "$minYuan"
            // Equality is checked on the raw cent values, so a single value is printed only when
            // the bounds match exactly.
            return if (minPriceCents == maxPriceCents) {
                "$symbol$minStr"
            } else {
                val maxStr = if (maxYuan >= 1000) formatThousands(maxYuan) else "$maxYuan"
                "$symbol$minStr-$maxStr"
            }
        }
    }

    /**
     * 格式化千位数字
     * @param priceCny 元（不是分）
     */
    fun formatThousands(priceCny: Long): String {
        val main = priceCny / 1000
        // Truncates rather than rounds to one decimal: 1290 gives main 1 and decimal 2, so "1.2",
        // while 1000 gives decimal 0 and just "1".
        val decimal = (priceCny % 1000) / 100 // 只取第一位小数
        return if (decimal == 0L) "$main" else "$main.$decimal"
    }

    /**
     * 格式化金额（带货币符号）
     */
    fun formatPriceSimple(priceCents: Long, ovs: Boolean): String {
        val symbol = if (ovs) "\$" else ""
        return formatWithSymbol(priceCents, symbol)
    }
    /**
     * 将人民币分(cents)格式化为精简字符串
     * - 0 元不带小数点 → "0"
     * - 整数不带小数点 → "85"
     * - 分位为 0 只输出一位小数 → "32.5"
     * - 其余两位小数 → "96.12"
     */
    fun formatCents(priceInCents: Long): String {
        if (priceInCents == 0L) return "0"
        val abs = kotlin.math.abs(priceInCents)
        val yuan = abs / 100
        val cents = abs % 100
        // Worked cases: 8500 gives "85", 3250 gives "32.5", 9612 gives "96.12", and 905 gives
        // "9.05" through the zero-padded branch.
        val result = when {
            cents == 0L -> "$yuan"
            cents % 10 == 0L -> "$yuan.${cents / 10}"
            cents >= 10 -> "$yuan.${cents}"
            else -> "$yuan.0${cents}"
        }
        // The sign is removed before splitting into yuan and cents and restored here, so -150
        // gives "-1.5".
        return if (priceInCents > 0) result else "-$result"
    }

    /** 格式化金额（带货币符号） */
    fun formatWithSymbol(priceInCents: Long, symbol: String, spacing: String = ""): String {
        if (priceInCents == 0L) return "${symbol}${spacing}0"
        val abs = kotlin.math.abs(priceInCents)
        val yuan = abs / 100
        val cents = abs % 100
        val result = when {
            cents == 0L -> "${symbol}${spacing}$yuan"
            cents % 10 == 0L -> "${symbol}${spacing}$yuan.${cents / 10}"
            cents >= 10 -> "${symbol}${spacing}$yuan.${cents}"
            else -> "${symbol}${spacing}$yuan.0${cents}"
        }
        // For a negative value the minus goes before the symbol, so -150 with symbol "$" and no
        // spacing gives "-$1.5".
        return if (priceInCents > 0) result else "-${spacing}$result"
    }

    /** 货币符号：海外用户为 $，否则为空 */
    fun currencySymbol(oversea: Boolean): String = if (oversea) "$" else ""

    /** 用 priceStyle 拼装价格（区间）文本 */
    fun buildPriceText(
        minPriceCents: Long,
        priceStyle: TextStyle,
        maxPriceCents: Long,
    ): AnnotatedString {
        return buildAnnotatedString {
            withStyle(priceStyle.toSpanStyle()) {
                append(formatCents(minPriceCents))
                // The dash and upper bound are appended only when the two values differ, so equal
                // bounds render as one price with no currency symbol.
                if (minPriceCents != maxPriceCents) {
                    applyTextStyle(priceStyle)
                    append("-")

                    applyTextStyle(priceStyle)
                    append(formatCents(maxPriceCents))
                }
            }
        }
    }

}

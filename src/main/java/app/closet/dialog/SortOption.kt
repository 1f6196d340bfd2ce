/*
 * Enumerates the goods sort choices, each tying a GoodsSortOrder to its display title and
 * description.
 */
package app.closet.dialog

import app.build.Identifiable2
import app.closet.GoodsSortOrder

enum class SortOption(
    val type: GoodsSortOrder,
    private val optionId: String = type.id,
    val title: String,
    val description: String
) : Identifiable2<String> {
    BOUGHT_TIME_ASC(GoodsSortOrder.BOUGHT_TIME_ASC, title = "按购买时间", description = "从早到晚"),
    BOUGHT_TIME_DES(GoodsSortOrder.BOUGHT_TIME_DES, title = "按购买时间", description = "从晚到早"),
    IMPORT_TIME_ASC(GoodsSortOrder.IMPORT_TIME_ASC, title = "按导入时间", description = "从早到晚"),
    IMPORT_TIME_DES(GoodsSortOrder.IMPORT_TIME_DES, title = "按导入时间", description = "从晚到早"),
    PRICE_ASC(GoodsSortOrder.PRICE_ASC, title = "按价格", description = "从高到低"),
    PRICE_DES(GoodsSortOrder.PRICE_DES, title = "按价格", description = "从低到高");

    /**
     * Every entry leaves optionId at its default, so id equals type.id and stays unique as long as
     * the GoodsSortOrder ids do.
     */
    override val id: String get() = optionId
}

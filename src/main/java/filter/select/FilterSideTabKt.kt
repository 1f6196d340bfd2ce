/*
 * Returns the text of the first side tab whose id matches, or an empty string.
 */
package filter.select

import com.netease.huajia.filter.model.FilterSideTab

fun List<FilterSideTab>.findSideTabTitle(typeId: String): String {
    return firstOrNull { it.id == typeId }?.tabText.orEmpty()
}

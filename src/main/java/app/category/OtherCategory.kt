/*
 * Wraps any category id as a parcelable inline value, defaulting to ListPage.OTHERS.id.
 */
package app.category

import kotlinx.parcelize.Parcelize

/**
 * 分类 其它
 */
@Parcelize
@JvmInline
value class OtherCategory(
    override val id: String = ListPage.OTHERS.id
) : Category {

    override fun toString(): String {
        return "Others(id=$id)"
    }
}

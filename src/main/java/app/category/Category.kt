/*
 * Models a parcelable category keyed by a string id, where find maps ids to ListPage entries or
 * wraps unknown ones in OtherCategory.
 */
package app.category

import android.os.Parcelable
import app.build.Identifiable2

/**
 * 分类
 */
interface Category : Identifiable2<String>, Parcelable {

    companion object {

        /**
         * 根据id查找分类
         * @param id 分类的id
         * @return 返回对应的分类，但是id找不到对应的分类的时候，返回 [OtherCategory]
         */
        fun find(id: String?): Category {
            if (id != null) {
                // Scans in enum declaration order and returns the first match, so a duplicated id
                // resolves to the earlier entry.
                ListPage.values().forEach {
                    if (it.id == id) {
                        return@find it
                    }
                }
            }

            // A null id becomes an empty string here instead of the ListPage.OTHERS.id default.
            return OtherCategory(id ?: "")
        }
    }
}

package collection.res

import com.netease.huajia.R

/** String resources of the collected folder info page's form (collection/ui/ModifyCollectedFolderDescPage): its two fields' labels. */
object ModifyDescStrings {
    val desc: Int = R.string.collection_folder_name_label
    val secondary: Int = R.string.collection_folder_desc_label
}

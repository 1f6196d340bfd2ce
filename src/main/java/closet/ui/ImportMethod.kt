/*
 * Lists the three ways items can be imported, and gives each one the resources the UI needs to
 * show it.
 */
package closet.ui

import com.netease.huajia.R

/**
 * Each constant holds string ids for its title and description, plus two drawable ids, one per
 * selection state, so the icon can be swapped by reading a field.
 */
enum class ImportMethod(
    val titleResId: Int,
    val descriptionResId: Int,
    val selectedIconResId: Int,
    val unselectedIconResId: Int
) {
    FROM_ORDER(
        R.string.import_from_order_title,
        R.string.import_from_order_description,
        R.drawable.ic_import_from_order_selected,
        R.drawable.ic_import_from_order_unselected
    ),
    CREATE_SINGLE(
        R.string.import_create_single_title,
        R.string.import_create_single_description,
        R.drawable.ic_create_single_selected,
        R.drawable.ic_create_single_unselected
    ),
    IMPORT_MULTIPLE_FROM_ALBUM(
        R.string.import_multiple_from_album_title,
        R.string.import_multiple_from_album_description,
        R.drawable.ic_import_from_album_selected,
        R.drawable.ic_import_from_album_unselected
    )
}

package storage

import com.netease.huajia.R

/** Messages of saving to the shared storage. */
object StorageStrings {
    /** Why saving a photo asks for the storage permissions (legacy storage). */
    val savePermissionRationale: Int = R.string.storage_permission_rationale
}

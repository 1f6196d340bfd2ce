package com.netease.huajia.collection_base.model

import adapters.Identifiable2

/**
 * The id is the folder type code: 1 and 2 are fixed for WishList and PeltaDex; any other id,
 * including null, must be carried by NormalCollected.
 */
sealed class CollectedFolderType(override val id: Int?) : Identifiable2<Int?> {

    data object WishList : CollectedFolderType(1)

    data object PeltaDex : CollectedFolderType(2)

    data class NormalCollected(override val id: Int?) : CollectedFolderType(id)

}

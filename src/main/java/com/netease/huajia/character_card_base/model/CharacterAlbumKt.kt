/*
 * True only for a non-null album whose type is Character.
 */
package com.netease.huajia.character_card_base.model

fun CharacterCardAlbum?.isCharacterAlbum(): Boolean {
    return when (this?.albumType) {
        AlbumType.Character -> true
        AlbumType.Reference, is AlbumType.Unknown, null -> false
    }
}

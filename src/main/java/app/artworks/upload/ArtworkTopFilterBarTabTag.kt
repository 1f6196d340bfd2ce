/*
 * Adapts an artwork tag into a filter tab, taking the tag's id and name when the tab is built.
 */
package app.artworks.upload

import com.netease.huajia.core.model.artwork.ArtworkTag

data class ArtworkTopFilterBarTabTag(
    val tag: ArtworkTag
) : FilterOption2 {

    private val id = tag.id

    private val name = tag.name

    override fun getId(): String {
        return id
    }

    override fun getName(): String {
        return name
    }

}

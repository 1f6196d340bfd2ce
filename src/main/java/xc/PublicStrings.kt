package xc

import com.netease.huajia.R

/**
 * The toasts after a closet's public status is changed, under the names the closet detail's view
 * model gives them (Q made public, N made private); their texts are hidden from the reader and
 * left empty.
 */
object PublicStrings {
    val Q: Int = R.string.closet_made_public
    val N: Int = R.string.closet_made_private
}

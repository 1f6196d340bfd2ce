/*
 * Describes a product by its cover media and display name, usable as an ActivityResult.
 */
package app.json2

import com.netease.huajia.media_manager.model.Media
import app.nav.ActivityResult

interface ProductDetail :ActivityResult{
    /**
     * 封面图
     */
    val media:Media
    /**
     * 名称
     */
    val displayName:String
}

/*
 * Web page item: URL, optional title and image URL, plus inherited image.
 */
package app.share2

class ShareWeb(val url: String?) : ShareItem() {

    var title: String? = null
    var imageUrl: String? = null
}

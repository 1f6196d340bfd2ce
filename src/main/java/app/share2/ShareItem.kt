/*
 * Base for shareable items, carrying an optional ShareImage that subclasses inherit.
 */
package app.share2

open class ShareItem {

    var image: ShareImage? = null
}

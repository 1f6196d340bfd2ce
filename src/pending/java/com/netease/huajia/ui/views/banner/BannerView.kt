/*
 * Banner container that inflates its layout into itself and reads a corner radius from its XML
 * attributes when it is constructed. The start-index helper returns a large multiple of the banner
 * count, so that index modulo the count is zero.
 */
package com.netease.huajia.ui.views.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.netease.huajia.core.model.banner.Banner
import databinding.BannerViewBinding
import java.util.ArrayList
import res.StyleableRes

class BannerView(context: Context, attr: AttributeSet): RelativeLayout(context, attr) {

    private val banners = ArrayList<Banner>()

    private val binding = BannerViewBinding.inflate(LayoutInflater.from(context), this, true)

    companion object

    private var cornerRadius = 0f

    var bannerDelay: Long = 2000L

    // First index from 2500 upwards that is a multiple of the banner count
    private fun getBannerStartIndex(): Int {
        // Needs at least one banner, because an empty list makes the modulo divide by zero. With 3
        // banners, 2500 and 2501 leave remainders, so 2502 is returned.
        var startIndex = 2500
        val bannerSize = banners.size

        if (startIndex % bannerSize == 0) {
            return startIndex
        }
        while (true) {
            if (startIndex % banners.size == 0) {
                return startIndex
            }
            startIndex++
        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attr, StyleableRes.BannerView)
        val cornerRadius = typedArray.getDimension(StyleableRes.BannerView_cornerRadius, 0f)
        this.cornerRadius = cornerRadius
        // The radius defaults to 0 when the attribute is absent, and the typed array is recycled
        // once the value is read.
        typedArray.recycle()
    }

}

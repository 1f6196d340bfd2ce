/*
 * Inflates the publish-entrance item view into this frame and fills its title, icon and subtitle
 * from the styled attributes given in XML. The constructor needs a non-null attribute set, so the
 * view is built through layout inflation.
 */
package com.netease.huajia.ui.main

import res.StyleableResources
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.ItemPublishEntranceBinding

class PublishEntranceItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs) {

    init {
        val binding = ItemPublishEntranceBinding.inflate(LayoutInflater.from(context), this)
        val array =
            context.obtainStyledAttributes(attrs, StyleableResources.PublishEntranceItemLayout)
        binding.title.setText(array.getString(StyleableResources.title))
        binding.icon.setImageDrawable(array.getDrawable(StyleableResources.icon))
        binding.subtitle.setText(array.getString(StyleableResources.subtitle))
        // The typed array is recycled only after all three values have been read from it.
        array.recycle()
    }

}

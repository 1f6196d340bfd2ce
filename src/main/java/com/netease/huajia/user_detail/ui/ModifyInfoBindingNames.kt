package com.netease.huajia.user_detail.ui

import android.view.View
import android.widget.ImageView
import app.databinding2.UserCardBinding

// The profile editor names its binding's views otherwise than the binding does: the activity's names,
// joined to the binding's views of the same type in the binding's lookup order (the layout user_card_layout
// places each).
internal val UserCardBinding.back: ImageView get() = decorIcon
internal val UserCardBinding.editAvatar: View get() = bottomLayout
internal val UserCardBinding.editName: View get() = actionLayout
internal val UserCardBinding.editIntro: View get() = infoLayout
internal val UserCardBinding.wallImageEditingLayout: View get() = infoRow
internal val UserCardBinding.wallImage: ImageView get() = thumbIcon
internal val UserCardBinding.levelGroup: View get() = footerLayout
internal val UserCardBinding.priceListLayout: View get() = tagLayout
internal val UserCardBinding.profileLinkRow: View get() = statusLayout

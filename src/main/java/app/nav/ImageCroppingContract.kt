package app.nav

import app.callback.ActivityCallbacks

/**
 * 图片剪裁
 * @see [com.netease.huajia.ui.photo.crop.ImageCroppingActivity]
 */
abstract class ImageCroppingContract :
    ExtraArgContract<ImageCroppingArgs, ImageCroppingResults>("com.netease.huajia.ui.photo.crop.ImageCroppingActivity"),
    ActivityCallbacks<ImageCroppingResults>

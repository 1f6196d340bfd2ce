/*
 * Classifies upload scenes as audio or non-audio using a when that lists every UploadScene
 * constant, returning true only for PRODUCT_AUDIO.
 */
package app.media2

/**
 * 判断上传场景是否为音频场景
 */
fun UploadScene.isAudioScene(): Boolean {
    // There is no else branch, so adding an UploadScene constant will not compile until it is
    // listed here. This forces an explicit audio decision for each new scene.
    return when (this) {
        UploadScene.PRODUCT_AUDIO -> true
        UploadScene.PRODUCT_DESCRIPTION -> false
        UploadScene.PRODUCT_COPYRIGHT -> false
        UploadScene.CHARACTER_CARD -> false
        UploadScene.POST -> false
        UploadScene.CLOSET_GOODS_COVER -> false
        // The fallback scene is treated as non-audio.
        UploadScene.UNDEFINED -> false
        UploadScene.ANNOTATION_IMAGE -> false
        UploadScene.ARTIST_AUTH_EVIDENCE -> false
        UploadScene.COMPANY_AUTH_EVIDENCE -> false
        UploadScene.USER_AVATAR_MODIFY -> false
        UploadScene.PRODUCT_ORDER_ABORT -> false
        UploadScene.REPORT_EVIDENCE -> false
        UploadScene.DEPRECATED_PROJECT_ABORT -> false
        UploadScene.COMMISSION_ORDER_ABORT -> false
        UploadScene.IM_FILE -> false
        UploadScene.PRICE_LIST -> false
        UploadScene.SEARCH_IMAGE -> false
        UploadScene.IM_DRAW_DRAFT -> false
        UploadScene.IM_DRAW_DRAFT_COVER -> false
        UploadScene.REVIEW -> false
        UploadScene.POST_DRAW_DRAFT -> false
        UploadScene.PHYSICAL_CUSTOMIZE -> false
        UploadScene.PHYSICAL_STORE_IMAGE -> false
        UploadScene.DONATE_ORDER -> false
        UploadScene.PHYSICAL_REVIEW -> false
        UploadScene.WEBVIEW_PICK -> false
        UploadScene.IM_EMOJI -> false
        UploadScene.PRODUCT_INQUIRY_DM -> false
    }
}

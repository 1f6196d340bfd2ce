package editorres

import com.netease.huajia.R

/** The shape menu's icons, contours and masks (placeholder shapes). */
object Drawables {
    val iconShapeDefault = R.drawable.physical_shape_icon
    val iconShapeCircle = R.drawable.physical_shape_icon
    val iconShapeRectangle = R.drawable.physical_shape_icon
    val iconShapeHeart = R.drawable.physical_shape_icon
    val iconShapeOval = R.drawable.physical_shape_icon
    val iconShapeLongRectangle = R.drawable.physical_shape_icon
    val shapeCircleContour = R.drawable.physical_shape_contour
    val shapeRectangleContour = R.drawable.physical_shape_contour
    val shapeHeartContour = R.drawable.physical_shape_contour
    val shapeOvalContour = R.drawable.physical_shape_contour
    val shapeLongRectangleContour = R.drawable.physical_shape_contour
    val shapeCircleMask = R.drawable.physical_shape_mask
    val shapeRectangleMask = R.drawable.physical_shape_mask
    val shapeHeartMask = R.drawable.physical_shape_mask
    val shapeOvalMask = R.drawable.physical_shape_mask
    val shapeLongRectangleMask = R.drawable.physical_shape_mask
    /** The flash badge's frame and gloss, the red envelope's paper, its preview's masks and cover (placeholder art). */
    val badgeFrame = R.drawable.physical_editor_badge_frame
    val badgeOverlay = R.drawable.physical_editor_badge_overlay
    val redEnvelopeBackground = R.drawable.physical_editor_red_envelope_background
    val previewTopMask = R.drawable.physical_editor_preview_mask
    val previewLeftMask = R.drawable.physical_editor_preview_mask
    val previewBottomMask = R.drawable.physical_editor_preview_mask
    val previewCover = R.drawable.physical_editor_preview_cover
    /** The editors' menu entries (landefen.*Mode; placeholder art). */
    val iconClean = R.drawable.physical_editor_icon_clean
    val iconCustom = R.drawable.physical_editor_icon_custom
    val iconFlip = R.drawable.physical_editor_icon_flip
    val iconReset = R.drawable.physical_editor_icon_reset
    /** The preview's backgrounds (LandeFenFragment; placeholder art). */
    val plainBackground = R.drawable.physical_editor_preview_plain_bg
    val cardBackground = R.drawable.physical_editor_preview_card_bg
    val envelopeBackground = R.drawable.physical_editor_red_envelope_background
    /** The use tips dialog's picture and its three tips' icons (placeholder art). */
    val useTipsImage = R.drawable.physical_editor_preview_card_bg
    val useTipsFirstIcon = R.drawable.physical_editor_icon_custom
    val useTipsSecondIcon = R.drawable.physical_editor_icon_flip
    val useTipsThirdIcon = R.drawable.physical_editor_icon_reset
    val suggestImageSizeTipsImage = R.drawable.physical_editor_preview_card_bg
    /** The red envelope editor's backgrounds in its template menu and while adjusting, and its bleed frame (placeholder art). */
    val redEnvelopeMenuBackground = R.drawable.physical_red_envelope_menu_bg
    val redEnvelopeEditBackground = R.drawable.physical_red_envelope_edit_bg
    val redEnvelopeBleed = R.drawable.physical_red_envelope_bleed
}

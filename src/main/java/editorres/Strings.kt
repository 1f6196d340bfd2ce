package editorres

import com.netease.huajia.R

/** The shape menu's names. */
object Strings {
    val shapeDefault = R.string.physical_shape_default
    val shapeCircle = R.string.physical_shape_circle
    val shapeRectangle = R.string.physical_shape_rectangle
    val shapeHeart = R.string.physical_shape_heart
    val shapeOval = R.string.physical_shape_oval
    val shapeLongRectangle = R.string.physical_shape_long_rectangle
    /** The editors' menu entries (landefen.*Mode). */
    val clean = R.string.physical_editor_clean
    val custom = R.string.physical_editor_custom
    val flip = R.string.physical_editor_flip
    val reset = R.string.physical_editor_reset
    /** The preview's toasts (LandeFenFragment). */
    val addedToCartMessage = R.string.physical_preview_added_to_cart
    val previewFailedMessage = R.string.physical_preview_failed
    /** The editor's use tips dialog (LandeFenUseTipsDialog). */
    val useTipsTitle = R.string.physical_use_tips_title
    val useTipsDescription = R.string.physical_use_tips_description
    val useTipsFirstTitle = R.string.physical_use_tips_first_title
    val useTipsFirstSubtitle = R.string.physical_use_tips_first_subtitle
    val useTipsSecondTitle = R.string.physical_use_tips_second_title
    val useTipsSecondSubtitle = R.string.physical_use_tips_second_subtitle
    val useTipsThirdTitle = R.string.physical_use_tips_third_title
    val useTipsThirdSubtitle = R.string.physical_use_tips_third_subtitle
    /** The editor's top bar title and the suggested image size dialog. */
    val landeFenTopBarTitle = R.string.physical_editor_title
    val suggestImageSizeTipsTitle = R.string.physical_suggest_size_title
    val suggestImageSizeTipsConfirm = R.string.physical_suggest_size_confirm
    /** The badge editor (app.badge.editor.BadgeEditorFragment): its title, print size tip, image checks and notices. */
    val badgeEditorTitle = R.string.physical_badge_editor_title
    val printSizeFormat = R.string.physical_print_size_format
    val reviewNotice = R.string.physical_review_notice
    val aspectRatioInvalid = R.string.physical_aspect_ratio_invalid
    val imageTooSmall = R.string.physical_image_too_small
    val loadFailed = R.string.physical_image_load_failed
    /** The coloured paper editor's title (selbetor.ColouredPaperEditorFragment). */
    val colouredPaperEditorTitle = R.string.physical_coloured_paper_editor_title
    /** The flash badge editor's title (selretec.editor.SelreTecEditorFragment). */
    val selreTecTitle = R.string.physical_flash_badge_editor_title
    /** The red envelope editor (app.redenvelope.RedEnvelopeEditorFragment): its border template menu and adjust titles. */
    val redEnvelopeBorder = R.string.physical_red_envelope_border
    val adjust = R.string.physical_editor_adjust
    /** The phone case editor's title (ui.phonecase.PhoneCaseEditorFragment). */
    val phoneCaseEditorTitle = R.string.physical_phone_case_editor_title
    /** The acrylic editor's outline and background menus (editor.acrylic.AcrylicEditorFragment). */
    val acrylicOutline = R.string.physical_acrylic_outline
    val acrylicBackground = R.string.physical_acrylic_background
    /** The small card and PVC card editors' titles (landefen.ui.smallcard.SmallCardEditorFragment, landefen.menu.PvcCardEditorFragment). */
    val smallCardEditorTitle = R.string.physical_small_card_editor_title
    val pvcCardEditorTitle = R.string.physical_pvc_card_editor_title
    /** The acrylic card editor's notices (meldeVik.MeldeVikFragment). */
    val acrylicCardFrontRequired = R.string.physical_acrylic_card_front_required
    val acrylicCardBackRequired = R.string.physical_acrylic_card_back_required
    val acrylicCardFinishTip = R.string.physical_acrylic_card_finish_tip
    /** The edge-covering acrylic editor's title (aldavia.acrylic.editor.AldaViaAcrylicEditorFragment). */
    val edgeAcrylicEditorTitle = R.string.physical_edge_acrylic_editor_title
    /** The instant camera editor's title (app.editor.instantcamera.InstantCameraEditorFragment). */
    val instantCameraEditorTitle = R.string.physical_instant_camera_editor_title
}

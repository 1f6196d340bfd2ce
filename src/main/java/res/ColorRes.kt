package res

/**
 * Colour of the system bars over the badge page (UserAchievementBadgesActivity), whose own
 * background image reaches under them.
 */
object ColorRes {
    val systemBarBackground: Int = android.R.color.transparent
    /** The thin outer ring of the draw screen's colour picker thumbs (draw.ui.ColorPickerView). */
    val thumbStroke: Int = com.netease.huajia.R.color.draw_color_thumb_stroke
    /** The album picker's status bar, over its sheet's dimmed backdrop. */
    val statusBar: Int = android.R.color.black
    /** A user's physical store page's status bar (UserNorbeRaDetailActivity). */
    val statusBarBackground: Int = com.netease.huajia.R.color.status_bar_background
    /** A user's name in the older post page's replies when the user has no name colour. */
    val defaultNameColor: Int = com.netease.huajia.R.color.default_name_color
    /** Links in the older post page's text and comments. */
    val linkText: Int = com.netease.huajia.R.color.link_text
    /** The face check's cover over the camera until the liveness SDK is ready (face_auth.ui.FaceAuthPage). */
    val cameraOverlay: Int = android.R.color.white
    /** The filled part of NoPaddingSeekBar (the annotation screen's stroke size). */
    val seekBarProgress: Int = com.netease.huajia.R.color.seek_bar_progress
    /** A picked watermark's name in the watermark screen's list (app.watermark.sticker.WatermarkAdapter). */
    val selectedText: Int = com.netease.huajia.R.color.watermark_selected_text
    /** A result's text in the chat's message search (messagesearch.SearchMessagePage). */
    val textPrimary: Int = com.netease.huajia.R.color.message_search_text
    /** The matched keyword in those results. */
    val highlight: Int = com.netease.huajia.R.color.message_search_highlight
    /** The widgets' progress ring (app/image3/BitmapUtils2): its track and its arc. */
    val ringTrack: Int = com.netease.huajia.R.color.widget_ring_track
    val ringProgress: Int = com.netease.huajia.R.color.widget_ring_progress
    /** The goods editors' views (physical_editor.ui.*EditorView): the tinted bleed overlay, cut lines, borders, guides. */
    val bloodTint: Int = com.netease.huajia.R.color.physical_editor_blood_tint
    val contourLine: Int = com.netease.huajia.R.color.physical_editor_contour_line
    val editorBorder: Int = com.netease.huajia.R.color.physical_editor_border
    val guide: Int = com.netease.huajia.R.color.physical_editor_guide
    val decoration: Int = com.netease.huajia.R.color.physical_editor_decoration
    val overlayColor: Int = com.netease.huajia.R.color.physical_editor_overlay
    /** The badge editor's apply button once the image was moved, and before. */
    val accent: Int = com.netease.huajia.R.color.physical_editor_accent
    val inactive: Int = com.netease.huajia.R.color.physical_editor_inactive
    /** The brush picker's parameter bars (draw.ui.BrushParamSeekBar): the filled part and thumb, the track, disabled, the thumb's centre. */
    val primary: Int = com.netease.huajia.R.color.brush_seek_bar_primary
    val track: Int = com.netease.huajia.R.color.brush_seek_bar_track
    val disabled: Int = com.netease.huajia.R.color.brush_seek_bar_disabled
    val thumbInner: Int = com.netease.huajia.R.color.brush_seek_bar_thumb_inner
    /** The stroke on the brush settings page's preview (app.colorpicker.BrushSettingsFragment). */
    val previewBrushColor: Int = com.netease.huajia.R.color.brush_preview_stroke
}

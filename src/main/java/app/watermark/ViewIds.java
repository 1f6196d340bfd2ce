package app.watermark;

import com.netease.huajia.R;

/** The watermark screen's view ids (layout watermark_editor_page), as EditorPageBinding looks them up. */
public final class ViewIds {
    public static final int contentLayout = R.id.watermark_content_layout;
    public static final int pageImage = R.id.watermark_page_image;
    public static final int toolbarLayout = R.id.watermark_toolbar_layout;
    public static final int composeTop = R.id.watermark_compose_top;
    public static final int titleText = R.id.watermark_title_text;
    public static final int stubPrimary = R.id.watermark_stub_primary;
    public static final int shapeImage = R.id.watermark_shape_image;
    public static final int stubSecondary = R.id.watermark_stub_secondary;
    public static final int composeBottom = R.id.watermark_compose_bottom;
    public static final int subtitleText = R.id.watermark_subtitle_text;
    public static final int scaleImage = R.id.watermark_scale_image;
    public static final int stickerView = R.id.watermark_sticker_view;
    public static final int overlayContainer = R.id.watermark_overlay_container;
    public static final int composeSide = R.id.watermark_compose_side;
    public static final int composeFooter = R.id.watermark_compose_footer;
    public static final int pager = R.id.watermark_pager;
    public static final int countText = R.id.watermark_count_text;
    public static final int recyclerList = R.id.watermark_recycler_list;
    /** The opacity bar's panel (layout watermark_seek_bar_panel, SeekBarPanelBinding), in stubPrimary. */
    public static final int panelIcon = R.id.watermark_panel_icon;
    public static final int frameContainer = R.id.watermark_panel_frame;
    public static final int dividerView = R.id.watermark_panel_divider;
    public static final int panelList = R.id.watermark_panel_list;
    public static final int leftSeekBar = R.id.watermark_panel_seek_bar;
    public static final int leftValue = R.id.watermark_panel_label_text;
    public static final int panelLayout = R.id.watermark_panel_layout;
    public static final int previewImage = R.id.watermark_panel_preview;
    public static final int valueText = R.id.watermark_panel_value_text;
    /** An edit option's or crop ratio's (layout watermark_item_image_text, ItemImageTextBinding): its icon and name. */
    public static final int itemImage = R.id.watermark_item_image;
    public static final int itemText = R.id.watermark_item_text;
    /** The exchange sheet's (layout watermark_exchange_page, WebViewBinding): its close icon, title and page. */
    public static final int leftIcon = R.id.watermark_exchange_close;
    public static final int pageTitle = R.id.watermark_exchange_title;
    public static final int webView = R.id.watermark_exchange_web_view;

    private ViewIds() {
    }
}

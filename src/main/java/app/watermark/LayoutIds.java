package app.watermark;

import com.netease.huajia.R;

/** The watermark screen's layout, as EditorPageBinding inflates it, and its exchange sheet's (WebViewBinding). */
public final class LayoutIds {
    public static final int editorPage = R.layout.watermark_editor_page;
    public static final int webPage = R.layout.watermark_exchange_page;
    /** An edit option or crop ratio (ItemImageTextBinding). */
    public static final int itemImageText = R.layout.watermark_item_image_text;

    private LayoutIds() {
    }
}

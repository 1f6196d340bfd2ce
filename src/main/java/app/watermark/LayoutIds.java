package app.watermark;

import com.netease.huajia.R;

/** The watermark screen's layout, as EditorPageBinding inflates it. */
public final class LayoutIds {
    public static final int editorPage = R.layout.watermark_editor_page;

    private LayoutIds() {
    }
}

// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk), which no registry serves: options of its
// camera screen.
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {
    public boolean showTitleBar = true;
    public boolean showStatusBar = true;
    public boolean showTipsIcon = true;
    public boolean removeAlbum;
    public int showTipsTextSize;
    public String showTipsText;
    public boolean showCustomPermissionDialog;
    public int portraitLayoutResId;
    public int backActionIconResId;

    public void setShowTitleBar(boolean value) {
        showTitleBar = value;
    }

    public void setShowStatusBar(boolean value) {
        showStatusBar = value;
    }

    public void setShowTipsIcon(boolean value) {
        showTipsIcon = value;
    }

    public void setRemoveAlbum(boolean value) {
        removeAlbum = value;
    }

    public void setShowTipsTextSize(int value) {
        showTipsTextSize = value;
    }

    public void setShowTipsText(String value) {
        showTipsText = value;
    }

    public void setShowCustomPermissionDialog(boolean value) {
        showCustomPermissionDialog = value;
    }

    public void setPortraitLayoutResId(int value) {
        portraitLayoutResId = value;
    }

    public void setBackActionIconResId(int value) {
        backActionIconResId = value;
    }
}

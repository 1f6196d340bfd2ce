/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

/** A picture: a file with its pixel size, read from the file's header when the path is set. */
public class ImageAttachment extends FileAttachment {
    protected int width;
    protected int height;

    public ImageAttachment() {
    }

    @Override
    public void setPath(String path) {
        super.setPath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null && size > 0) {
            BitmapFactory.decodeFile(path, options);
        }
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("width", width);
        json.put("height", height);
    }

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        width = json.optInt("width");
        height = json.optInt("height");
    }

    /** Reads back what toJson wrote; null for text that is no JSON object. */
    public static ImageAttachment fromJson(String text) {
        try {
            ImageAttachment attachment = new ImageAttachment();
            attachment.read(new JSONObject(text));
            return attachment;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}

/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file sent with a message: the local path on the sending side, the url once it is online.
 * The JSON keys are the field names, so the app can also read it back by reflection (Moshi).
 */
public class FileAttachment implements MsgAttachment, Serializable {
    protected String path;
    protected String url;
    protected long size;
    protected String md5;
    protected String extension;
    protected String nosTokenSceneKey;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        File file = path == null ? null : new File(path);
        size = file != null && file.isFile() ? file.length() : 0L;
        int dot = path == null ? -1 : path.lastIndexOf('.');
        extension = dot >= 0 && dot > path.lastIndexOf('/') ? path.substring(dot + 1) : null;
        md5 = size > 0 ? md5Of(file) : null;
    }

    private static String md5Of(File file) {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public String getExtension() {
        return extension;
    }

    public String getNosTokenSceneKey() {
        return nosTokenSceneKey;
    }

    protected void write(JSONObject json) throws JSONException {
        json.putOpt("path", path);
        json.putOpt("url", url);
        json.put("size", size);
        json.putOpt("md5", md5);
        json.putOpt("extension", extension);
        json.putOpt("nosTokenSceneKey", nosTokenSceneKey);
    }

    protected void read(JSONObject json) {
        path = json.optString("path", null);
        url = json.optString("url", null);
        size = json.optLong("size");
        md5 = json.optString("md5", null);
        extension = json.optString("extension", null);
        nosTokenSceneKey = json.optString("nosTokenSceneKey", null);
    }

    /** What is sent leaves out the local path, which means nothing on the other side. */
    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            write(json);
            if (send) {
                json.remove("path");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}

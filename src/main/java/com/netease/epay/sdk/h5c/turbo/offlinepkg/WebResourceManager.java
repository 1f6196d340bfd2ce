package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The files of one installed offline package, served to the H5 pages instead of the network: a GET
 * of a URL whose path is a file of the package is answered from that file.
 */
public class WebResourceManager {
    private final FileUtils fileUtils;
    private final Map<String, File> files = new HashMap<>();

    public WebResourceManager(Context context) {
        this.fileUtils = new FileUtils(context);
    }

    /**
     * Indexes the package's installed files; false when the package isn't installed or is empty.
     */
    public boolean init(OfflinePkgInfo packageInfo) {
        if (packageInfo == null || packageInfo.name == null) {
            return false;
        }
        File root = new File(fileUtils.sourcePkgPath(packageInfo.name));
        index(root, "");
        return !files.isEmpty();
    }

    private void index(File dir, String prefix) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String path = prefix + "/" + child.getName();
            if (child.isDirectory()) {
                index(child, path);
            } else {
                files.put(path, child);
            }
        }
    }

    public WebResourceResponse getResourceResponse(WebView webView, String url, String method) {
        if (!"GET".equalsIgnoreCase(method)) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        File file = path == null ? null : files.get(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] bytes = fileUtils.getFileBytes(file.getAbsolutePath());
        if (bytes == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new ByteArrayInputStream(bytes));
    }

    public void clear() {
        files.clear();
    }
}

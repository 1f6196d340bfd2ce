/*
 * Resolves and prepares the offline-package folder layout under the app's internal files
 * directory, and reads package files from it. Every path is built from one root,
 * filesDir/nep_ofps. Its subfolders are origin and origin_old for downloaded archives, sources and
 * sources_old for installed contents, and html for per-package HTML files. Each check method
 * resolves one of these folders and creates it if missing; any exception is reported and the
 * method returns false. The read methods open a file through Okio and return its bytes or its
 * UTF-8 text, or null when reading fails.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.io.File;

/**
 * 文件操作工具类
 *
 * 主要功能：
 * - 提供文件和目录操作的工具方法
 * - 管理离线包相关的文件和目录
 * - 支持文件读取等操作
 *
 */
public class FileUtils {
    /**
     * 存储文件路径
     */
    private final String storageFilePath;

    /**
     * 构造函数
     *
     * @param ctx 上下文
     */
    public FileUtils(Context ctx) {
        // Absolute root for every path built below; only this string is kept, not the context.
        storageFilePath = ctx.getFilesDir().getAbsolutePath();
    }

    /**
     * 检查旧的下载目录路径
     *
     * @return 目录是否存在或创建成功
     */
    public boolean checkDownloadDirOldPath() {
        String filePath;
        try {
            filePath = downloadDirOldPath();
            // createDirs returns true when the folder already exists, so repeated checks are
            // harmless; false means mkdirs could not create it.
            return createDirs(filePath);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C65");
        }
        return false;
    }

    /**
     * 检查下载目录路径
     *
     * @return 目录是否存在或创建成功
     */
    public boolean checkDownloadDirPath() {
        String filePath;
        try {
            filePath = downloadDirPath();
            return createDirs(filePath);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C32");
        }
        return false;
    }

    /**
     * 检查安装目录路径
     *
     * @return 目录是否存在或创建成功
     */
    public boolean checkInstallDirPath() {
        String filePath;
        try {
            filePath = installDirPath();
            return createDirs(filePath);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C34");
        }
        return false;
    }

    /**
     * 检查旧的安装目录路径
     *
     * @return 目录是否存在或创建成功
     */
    public boolean checkInstallOldDirPath() {
        String filePath;
        try {
            filePath = installDirOldPath();
            return createDirs(filePath);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C66");
        }
        return false;
    }

    /**
     * 检查HTML目录路径
     *
     * @return 目录是否存在或创建成功
     */
    public boolean checkhtmlDirPath() {
        String filePath;
        try {
            filePath = htmlDirPath();
            return createDirs(filePath);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C70");
        }
        return false;
    }

    /**
     * 创建目录
     *
     * @param dir 目录路径
     * @return 是否创建或已存在
     */
    public boolean createDirs(String dir) {
        // A null or empty path is rejected before any File is built.
        if (TextUtils.isEmpty(dir)) {
            return false;
        }

        File file = new File(dir);
        // Any existing entry counts as success, even a regular file with that name.
        if (file.exists()) {
            return true;
        }

        // mkdirs also creates missing parents, so creating nep_ofps/sources first creates
        // nep_ofps; it returns false if any level could not be made.
        return file.mkdirs();
    }

    /**
     * 递归删除文件夹
     *
     * @param file 文件或目录
     */
    public void deleteFolder(File file) {
        if (file == null) {
            return;
        }

        // listFiles returns null for a plain file or an unreadable directory; then only the entry
        // itself is deleted at the end.
        File[] files = file.listFiles();
        if (files != null) {
            for (File it : files) {
                if (it.isDirectory()) {
                    // Subdirectories are emptied first by recursion, because File.delete cannot
                    // remove a directory that still has entries.
                    deleteFolder(it);
                } else {
                    it.delete();
                }
            }
        }
        // Delete results are ignored, so a partly failed removal leaves remnants without any
        // report.
        file.delete();
    }

    /**
     * 获取下载目录路径
     *
     * @return 下载目录路径
     */
    public String downloadDirPath() {
        // Example: this resolves to <filesDir>/nep_ofps/origin; the other dir methods differ only
        // in the last segment.
        return new File(new File(storageFilePath, "nep_ofps"), "origin").getAbsolutePath();
    }

    /**
     * 获取旧的下载目录路径
     *
     * @return 旧的下载目录路径
     */
    public String downloadDirOldPath() {
        return new File(new File(storageFilePath, "nep_ofps"), "origin_old").getAbsolutePath();
    }

    /**
     * 查找原始包文件
     *
     * @param dirPath 目录路径
     * @param name 文件名
     * @return 找到的文件或null
     */
    public File findOriginPkgFile(String dirPath, String name) {
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File it : files) {
                    // Matching is by substring, not equality, and the first hit in listFiles order
                    // wins, which is unspecified; name abc matches abc.zip and also xabc_1.zip.
                    if (it.getName().contains(name)) {
                        return it;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取缓存的HTML时间键
     *
     * @param key 包ID
     * @return 缓存的HTML时间键
     */
    public String getCacheHtmlTimeKey(String key) {
        // Example: key pkg1 gives htmlTime_pkg1.
        return "htmlTime_" + key;
    }

    /**
     * 获取文件内容字节数组
     *
     * @param filePath 文件路径
     * @return 文件内容字节数组
     */
    public byte[] getFileBytes(String filePath) {
        BufferedSource sourceBuffer = null;
        Source fileSource = null;
        try {
            File file = new File(filePath);
            fileSource = Okio.source(file);
            sourceBuffer = Okio.buffer(fileSource);
            // Reads the whole file into one array in memory.
            return sourceBuffer.readByteArray();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C41");
            return null;
        } finally {
            // Runs on both the success and the failure path, after the return value has been
            // computed.
            IOUtils.closeQuietly(sourceBuffer, fileSource);
        }
    }

    /**
     * 获取文件内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public String getFileContent(String filePath) {
        BufferedSource sourceBuffer = null;
        Source fileSource = null;
        // A null or empty path skips reading and returns null without reporting an error.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                fileSource = Okio.source(file);
                sourceBuffer = Okio.buffer(fileSource);
                return sourceBuffer.readUtf8();
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP5C39");
            } finally {
                IOUtils.closeQuietly(sourceBuffer, fileSource);
            }
        }
        return null;
    }

    /**
     * 获取HTML目录路径
     *
     * @return HTML目录路径
     */
    public String htmlDirPath() {
        return new File(new File(storageFilePath, "nep_ofps"), "html").getAbsolutePath();
    }

    /**
     * 获取HTML包路径
     *
     * @param pkgId 包ID
     * @return HTML包路径
     */
    public String htmlPkgPath(String pkgId) {
        // Example: pkgId abc resolves to <filesDir>/nep_ofps/html/abc.html.
        return new File(htmlDirPath(), pkgId + ".html").getAbsolutePath();
    }

    /**
     * 获取安装目录路径
     *
     * @return 安装目录路径
     */
    public String installDirPath() {
        return new File(new File(storageFilePath, "nep_ofps"), "sources").getAbsolutePath();
    }

    /**
     * 获取旧的安装目录路径
     *
     * @return 旧的安装目录路径
     */
    public String installDirOldPath() {
        return new File(new File(storageFilePath, "nep_ofps"), "sources_old").getAbsolutePath();
    }

    /**
     * 移动安装目录到备份目录
     *
     * @param oldDir 原安装目录
     * @param newDir 备份目录
     */
    public void moveInstallToBackup(File oldDir, File newDir) {
        try {
            // Any previous backup is removed first so that mkdirs below starts from an absent
            // folder; if the folder still exists, mkdirs returns false and nothing is moved.
            if (newDir.exists()) {
                // 删除旧版的包
                deleteFolder(newDir);
            }
            if (newDir.mkdirs()) {
                // Each entry is moved by renaming it into newDir, and rename results are not
                // checked; if listFiles returns null, the loop throws and the catch reports it.
                File[] files = oldDir.listFiles();
                for (File file : files) {
                    File newFile = new File(newDir, file.getName());
                    file.renameTo(newFile);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C68");
        }
    }

    /**
     * 获取原始包旧路径
     *
     * @param packageName 包名
     * @return 原始包旧路径
     */
    public String originPkgOldPath(String packageName) {
        // Example: packageName a.zip gives <filesDir>/nep_ofps/origin_old/a.zip; the three methods
        // below follow the same pattern with their own folders.
        return new File(downloadDirOldPath(), packageName).getAbsolutePath();
    }

    /**
     * 获取原始包路径
     *
     * @param packageName 包名
     * @return 原始包路径
     */
    public String originPkgPath(String packageName) {
        return new File(downloadDirPath(), packageName).getAbsolutePath();
    }

    /**
     * 获取源包旧路径
     *
     * @param packageName 包名
     * @return 源包旧路径
     */
    public String sourcePkgOldPath(String packageName) {
        return new File(installDirOldPath(), packageName).getAbsolutePath();
    }

    /**
     * 获取源包路径
     *
     * @param packageName 包名
     * @return 源包路径
     */
    public String sourcePkgPath(String packageName) {
        return new File(installDirPath(), packageName).getAbsolutePath();
    }
}

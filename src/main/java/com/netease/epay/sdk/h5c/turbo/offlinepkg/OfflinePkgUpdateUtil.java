/*
 * Keeps a set of offline web packages in step with a list from the server. update compares stored
 * package info with the server models, reports the packages that are already current, and builds a
 * queue of the rest. download handles one queue index at a time: it fetches a bsdiff patch when
 * the previous origin tar is still on disk, and otherwise the full zip. Each success handler runs
 * on BackgroundDispatcher, checks the MD5, installs, records the package and then calls download
 * for the next index, so the queue moves forward through callbacks instead of a loop. Installing
 * unpacks a tar into the package's source directory, and the earlier install and origin file are
 * moved to backup and old-download paths.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.epay.sdk.base.network.FileDownloader;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epaysdk.utils.BsdiffPatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OfflinePkgUpdateUtil {
    /**
     * Retry budget each queue index starts with: the value 1 lets a failed index be tried once
     * more before download moves on to index + 1.
     */
    private static final int DOWNLOAD_RETRY_TIMES = 1;
    /**
     * Value handed to every FileDownloader constructor here: 20 * 1024 = 20480.
     */
    private static final int OFFLINE_PKG_FLUSH_SIZE = 20 * 1024;

    /**
     * Set in the constructor and cleared by destroy. Most steps return early when it is null,
     * which quietly stops a running queue.
     */
    private FileUtils fileUtils;
    /**
     * Set by update. It receives loadPackages once, loadPackage for each installed package, and
     * onCompleteDownload when the queue runs past its end.
     */
    private OfflinePkgLoadListener listener;
    private Context context;

    public OfflinePkgUpdateUtil(Context context) {
        fileUtils = new FileUtils(context);
        this.context = context;
    }

    /**
     * Best-effort removal: delete results are ignored, and because the loop sits inside the try,
     * an exception on one path skips the paths after it.
     */
    private void deleteFile(String... filePaths) {
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        try {
            for (String filePath : filePaths) {
                new File(filePath).delete();
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C55");
        }
    }

    /**
     * Step function of the download queue, driven by index and retry budget. With two entries, the
     * calls go index 0, then 1, then 2, and index 2 ends the queue with onCompleteDownload. A null
     * or empty list also ends the queue at once.
     */
    final void download(final List<OfflinePkgModel> pendingDownloadList, final int index, final int retryTimes) {
        if (pendingDownloadList == null || pendingDownloadList.isEmpty()) {
            if (listener != null) {
                listener.onCompleteDownload();
            }
            return;
        }

        if (index >= pendingDownloadList.size()) {
            if (listener != null) {
                listener.onCompleteDownload();
            }
            return;
        }

        // When the download directory check fails, this returns without notifying the listener, so
        // onCompleteDownload is never called for this run.
        if (fileUtils == null || !fileUtils.checkDownloadDirPath()) {
            return;
        }

        final OfflinePkgModel model = pendingDownloadList.get(index);
        OfflinePkgRecord.recordDownloadStartTime(model.name, SystemClock.elapsedRealtime());

        // The patch path is taken only when needDownloadPatch finds the origin tar from an earlier
        // install; new packages always take the full zip path.
        boolean isDownloadPatch = needDownloadPatch(model);
        if (isDownloadPatch) {
            OfflinePkgRecord.recordDownloadPkgType(model.name, true);
            downloadPatch(pendingDownloadList, index, retryTimes, model);
        } else {
            OfflinePkgRecord.recordDownloadPkgType(model.name, false);
            downloadOfflinePkg(pendingDownloadList, index, retryTimes, model);
        }
    }

    /**
     * Fetches the full zip into the download directory, named after the last URL segment. On
     * failure it repeats the same index while the budget is above zero: budget 1 fails, then the
     * same index runs with 0, fails again, then index + 1 runs with 1.
     */
    private void downloadOfflinePkg(final List<OfflinePkgModel> pendingDownloadList, final int index,
                                    final int retryTimes, final OfflinePkgModel model) {
        if (fileUtils == null) {
            return;
        }
        final String fileName = getFileNameByUrl(model.url);
        final String filePath = fileUtils.originPkgPath(fileName);
        final FileDownloader downloader = new FileDownloader(OFFLINE_PKG_FLUSH_SIZE);

        // Any file left at this path is deleted first, so the download writes into a fresh file.
        final File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        downloader.start(model.url, file, new FileDownloader.DownloadListener() {
            @Override
            public void onFailed(String info) {
                if (retryTimes > 0) {
                    download(pendingDownloadList, index, retryTimes - 1);
                } else {
                    download(pendingDownloadList, index + 1, DOWNLOAD_RETRY_TIMES);
                }
            }

            @Override
            public void onSuccess(File downloadedFile) {
                // MD5 check, unzip and untar run on the background dispatcher. A Throwable thrown
                // here is only reported, and the queue then stops, since the next download call
                // happens only inside the handler.
                BackgroundDispatcher.getInstance().execute(() -> {
                    try {
                        handleDownloadPkgSuccess(pendingDownloadList, index, retryTimes, model, file, filePath);
                    } catch (Throwable e) {
                        ExceptionUtil.handleException(e, "EP5C59");
                    }
                });
            }
        }, null);
    }

    /**
     * Same flow as downloadOfflinePkg, but it fetches model.patchUrl and passes the patchFile
     * built here, not the callback's file, to the success handler.
     */
    private void downloadPatch(List<OfflinePkgModel> pendingDownloadList, int index,
                               int retryTimes, OfflinePkgModel model) {
        if (fileUtils == null) {
            return;
        }
        final String patchName = getFileNameByUrl(model.patchUrl);
        final String patchPath = fileUtils.originPkgPath(patchName);
        final FileDownloader downloader = new FileDownloader(OFFLINE_PKG_FLUSH_SIZE);
        final File patchFile = new File(patchPath);
        if (patchFile.exists()) {
            patchFile.delete();
        }

        downloader.start(model.patchUrl, patchFile, new FileDownloader.DownloadListener() {
            @Override
            public void onFailed(String info) {
                if (retryTimes > 0) {
                    download(pendingDownloadList, index, retryTimes - 1);
                } else {
                    download(pendingDownloadList, index + 1, DOWNLOAD_RETRY_TIMES);
                }
            }

            @Override
            public void onSuccess(File file) {
                BackgroundDispatcher.getInstance().execute(() -> {
                    try {
                        handleDownloadPatchSuccess(pendingDownloadList, index, retryTimes, model,
                                patchFile, patchPath, patchName);
                    } catch (Throwable e) {
                        ExceptionUtil.handleException(e, "EP5C58");
                    }
                });
            }
        }, null);
    }

    /**
     * Unpacks tarFilePath into outputDirPath and returns false on bad arguments, a missing tar, an
     * entry containing "..", or any exception. The reasons are put into infos for error reporting.
     */
    private boolean extractTar(String tarFilePath, String outputDirPath, Map<String, String> infos) {

        if (fileUtils == null || TextUtils.isEmpty(tarFilePath) || TextUtils.isEmpty(outputDirPath)) {
            infos.put("fileUtilsNull", String.valueOf(fileUtils == null));
            infos.put("tarFilePath", tarFilePath);
            infos.put("outputDirPath", outputDirPath);
            return false;
        }

        final File outputDir = new File(outputDirPath);
        // A previous install is moved aside before extraction: a directory through
        // moveInstallToBackup, a plain file by rename to the backup path of the same name.
        if (outputDir.exists()) {
            final String name = outputDir.getName();
            final File sourcePkgBackUpDir = new File(fileUtils.sourcePkgOldPath(name));
            if (outputDir.isDirectory()) {
                fileUtils.moveInstallToBackup(outputDir, sourcePkgBackUpDir);
            } else {
                outputDir.renameTo(sourcePkgBackUpDir);
            }
        }

        outputDir.mkdirs();

        final File tarFile = new File(tarFilePath);
        if (!tarFile.exists()) {
            infos.put("tarFileExists", "false");
            return false;
        }

        boolean isUnTarSuccess = true;
        FileInputStream in = null;
        TarArchiveInputStream tarIn = null;
        try {
            in = new FileInputStream(tarFilePath);
            tarIn = new TarArchiveInputStream(in);
            TarArchiveEntry entry;
            // Each entry path is resolved under outputDirPath. TarArchiveInputStream reads return
            // only the current entry's bytes, so writeToFile copies exactly one entry per call.
            while ((entry = tarIn.getNextEntry()) != null) {
                final String entryName = entry.getName();
                // reject entries that could escape the output directory
                if (entryName.contains("..")) {
                    isUnTarSuccess = false;
                    break;
                }
                final File outputFile = new File(outputDirPath, entryName);
                if (entry.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    writeToFile(tarIn, outputFile);
                }
            }
        } catch (Exception e) {
            // This also catches the RuntimeException that writeToFile throws on an IOException, so
            // any write error marks the whole extraction as failed.
            infos.put("extractTarException", String.valueOf(e.getMessage()));
            ExceptionUtil.handleException(e, "EP5C40");
            isUnTarSuccess = false;
        } finally {
            // Closes the tar stream and the underlying file stream on every exit path.
            IOUtils.closeQuietly(tarIn, in);
        }
        return isUnTarSuccess;
    }

    /**
     * Returns the text after the last '/'; for "a/b/pkg_3.zip" that is "pkg_3.zip". With no slash,
     * lastIndexOf gives -1, so the whole string is returned.
     */
    private String getFileNameByUrl(String url) {
        int lastIndex = url.lastIndexOf("/");
        return url.substring(lastIndex + 1);
    }

    /**
     * Pulls the tar out of a downloaded zip and returns its path, or null. The tar path swaps
     * ".zip" for ".tar" in every place it occurs, so "dl/pkg_3.zip" becomes "dl/pkg_3.tar".
     */
    private String getTarFromZip(String zipFilePath, String pkgName) {
        if (TextUtils.isEmpty(zipFilePath)) {
            return null;
        }
        final String tarFilePath = zipFilePath.replace(".zip", ".tar");

        final File tarFile = new File(tarFilePath);
        if (tarFile.exists()) {
            tarFile.delete();
        }

        // The file findOriginPkgFile gives back for this package in the download directory is
        // removed only when it is a .tar, so the new tar becomes the package's only origin tar
        // there.
        final File originPkgFile = fileUtils.findOriginPkgFile(fileUtils.downloadDirPath(), pkgName);
        if (originPkgFile != null && originPkgFile.exists() && originPkgFile.getName().endsWith(".tar")) {
            originPkgFile.delete();
        }

        final boolean isGetSuccess = hasGetTarFile(zipFilePath, tarFilePath);
        final File file = new File(tarFilePath);
        // Both checks are needed: hasGetTarFile can fail after a partial write, and a true result
        // still needs the file to exist.
        if (!isGetSuccess || !file.exists()) {
            return null;
        }
        return tarFilePath;
    }

    /**
     * Handles a downloaded patch. It compares model.patchMd5 with the patch file's lowercase MD5
     * using exact matching, so the server value must be lowercase to match. On a match it installs
     * the patch, updates the stored record and moves to the next index.
     */
    final void handleDownloadPatchSuccess(final List<OfflinePkgModel> pendingDownloadList, final int index,
                                          int retryTimes, OfflinePkgModel model, File patchFile, String patchPath, String patchName) {
        OfflinePkgRecord.recordDownloadEndTime(model.name, SystemClock.elapsedRealtime());
        final String recordPatchMd5 = FileUtil.getMd5(patchFile).toLowerCase();
        Map<String, String> paramInfo = OfflinePkgModel.toMap(model);
        // Copy of the model's fields; installPatch adds diagnostic keys to it, and it is uploaded
        // if the install fails.
        final ConcurrentHashMap<String, String> uploadSentryInfoString = new ConcurrentHashMap<>(paramInfo);
        if (TextUtils.equals(model.patchMd5, recordPatchMd5)) {
            OfflinePkgRecord.recordInstallStartTime(model.name, SystemClock.elapsedRealtime());
            final boolean isInstallSuccess = installPatch(patchPath, model.url, model.originUrl,
                    model.originMd5, model.name, uploadSentryInfoString);

            if (!isInstallSuccess) {
                final String desc = String.format("%s-%s-%s, patch install failed", model.name,
                        model.version, patchName);
                ExceptionUtil.uploadSentry("EP5C35", desc, uploadSentryInfoString);
                // A patch that fails to install falls back to a full download of the same index
                // with budget 1, instead of retrying the patch.
                downloadOfflinePkg(pendingDownloadList, index, 1, model);
                return;
            }
            OfflinePkgRecord.recordInstallEndTime(model.name, SystemClock.elapsedRealtime());

            OfflinePkgInfo info = new OfflinePkgInfo();
            info.id = model.id;
            info.name = model.name;
            info.version = model.version;
            info.url = model.url;
            info.md5 = model.md5;
            // update rather than save, because a patch is only chosen for a package that already
            // has a stored record.
            OfflinePkgInfo.update(info);
            if (listener != null) {
                listener.loadPackage(info);
            }

            download(pendingDownloadList, index + 1, DOWNLOAD_RETRY_TIMES);
        } else {
            final String desc = String.format("patchMd5值不匹配，%s-%s", model.patchMd5, recordPatchMd5);
            ExceptionUtil.handleException(new Exception(desc), "EP5C52");
            // Calling download again repeats the patch choice, so a mismatched patch is downloaded
            // again as long as the origin tar is still present.
            if (retryTimes > 0) {
                download(pendingDownloadList, index, retryTimes - 1);
            } else {
                download(pendingDownloadList, index + 1, DOWNLOAD_RETRY_TIMES);
            }
        }
    }

    /**
     * Handles a downloaded full zip. A matching MD5 leads to install, then storing the record,
     * then the next index. An install failure skips to index + 1 with no retry, while an MD5
     * mismatch uses the retry budget.
     */
    final void handleDownloadPkgSuccess(final List<OfflinePkgModel> pendingDownloadList, final int index,
                                        int retryTimes, OfflinePkgModel model, File file, String filePath) {
        OfflinePkgRecord.recordDownloadEndTime(model.name, SystemClock.elapsedRealtime());
        Map<String, String> infos = new HashMap<>(16);
        final String recordMd5 = FileUtil.getMd5(file).toLowerCase();
        if (TextUtils.equals(model.md5, recordMd5)) {
            OfflinePkgRecord.recordInstallStartTime(model.name, SystemClock.elapsedRealtime());
            final boolean isInstallSuccess = installOfflinePkg(filePath, model.name, infos);
            if (!isInstallSuccess) {
                final String desc = String.format("%s-%s, pkg install failed", model.name, model.version);
                ExceptionUtil.handleException(new Exception(desc), "EP5C36");
                download(pendingDownloadList, index + 1, DOWNLOAD_RETRY_TIMES);
                return;
            }
            OfflinePkgRecord.recordInstallEndTime(model.name, SystemClock.elapsedRealtime());
            OfflinePkgInfo info = new OfflinePkgInfo();
            info.id = model.id;
            info.name = model.name;
            info.version = model.version;
            info.url = model.url;
            info.md5 = model.md5;
            // An empty originUrl means update found no stored record for this id, so a new record
            // is saved. Otherwise the existing record is updated, for example after a patch fell
            // back to the full zip.
            if (TextUtils.isEmpty(model.originUrl)) {
                OfflinePkgInfo.save(info);
            } else {
                OfflinePkgInfo.update(info);
            }
            if (listener != null) {
                listener.loadPackage(info);
            }
            download(pendingDownloadList, index + 1, DOWNLOAD_RETRY_TIMES);
        } else {
            final String desc = String.format("md5值不匹配，%s-%s", model.md5, recordMd5);
            ExceptionUtil.handleException(new Exception(desc), "EP5C50");
            if (retryTimes > 0) {
                download(pendingDownloadList, index, retryTimes - 1);
            } else {
                download(pendingDownloadList, index + 1, DOWNLOAD_RETRY_TIMES);
            }
        }
    }

    /**
     * Writes the first non-directory entry whose name ends in ".tar" to tarFilePath and ignores
     * all other entries. ZipInputStream reads stop at the current entry's end. Returns false when
     * no such entry exists or an exception occurs.
     */
    private boolean hasGetTarFile(String zipFilePath, String tarFilePath) {
        FileInputStream in = null;
        ZipInputStream zipIn = null;
        ZipEntry entry = null;
        boolean hasTarFile = false;
        try {
            in = new FileInputStream(zipFilePath);
            zipIn = new ZipInputStream(in);
            while ((entry = zipIn.getNextEntry()) != null) {
                final String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (name.endsWith(".tar")) {
                    final File file = new File(tarFilePath);
                    writeToFile(zipIn, file);
                    hasTarFile = true;
                    break;
                }
            }
            if (!hasTarFile) {
                ExceptionUtil.handleException(new Exception("Has not tar file in zip package"), "EP5C37");
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C33");
        } finally {
            IOUtils.closeQuietly(zipIn, in);
        }
        return hasTarFile;
    }

    /**
     * Turns a verified zip into an installed package: tar extraction, moving the zip to the
     * old-download directory, then untar into sourcePkgPath(pkgName). The tar stays in the
     * download directory and later serves as the patch base.
     */
    private boolean installOfflinePkg(String zipFile, String pkgName, Map<String, String> infos) {
        if (fileUtils == null || TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        final String tarFile = getTarFromZip(zipFile, pkgName);
        if (TextUtils.isEmpty(tarFile)) {
            // Without a tar, the zip is deleted, so the next attempt has to download it again.
            deleteFile(zipFile);
            return false;
        }

        if (fileUtils.checkDownloadDirOldPath()) {
            final File oldSource = fileUtils.findOriginPkgFile(fileUtils.downloadDirOldPath(), pkgName);
            if (oldSource != null && oldSource.exists()) {
                // Any previous origin for this package in the old-download directory is removed
                // first, so the rename below does not clash with it.
                oldSource.delete();
            }
            renameOriginFile(zipFile);
        }
        if (!fileUtils.checkInstallDirPath()) {
            deleteFile(tarFile);
            return false;
        }

        boolean isInstallSuccess = extractTar(tarFile, fileUtils.sourcePkgPath(pkgName), infos);
        if (!isInstallSuccess) {
            deleteFile(tarFile);
        }
        return isInstallSuccess;
    }

    /**
     * Rebuilds the new tar from the origin tar and the patch, then installs it. Tar paths come
     * from the URLs' last segments with ".zip" changed to ".tar": an originUrl ending "pkg_2.zip"
     * maps to originPkgPath("pkg_2.tar").
     */
    private boolean installPatch(String patchPath, String url, String originUrl, String originMd5, String pkgName, Map<String, String> infos) {
        if (fileUtils == null || TextUtils.isEmpty(patchPath) || TextUtils.isEmpty(url) || TextUtils.isEmpty(originUrl)
                || TextUtils.isEmpty(originMd5) || TextUtils.isEmpty(pkgName)) {
            infos.put("patchPath", patchPath);
            infos.put("url", url);
            infos.put("originUrl", originUrl);
            infos.put("originMd5", originMd5);
            infos.put("pkgName", pkgName);
            infos.put("nullFileUtils", String.valueOf(fileUtils == null));
            return false;
        }

        final String originName = getFileNameByUrl(originUrl);
        String originTarPath = fileUtils.originPkgPath(originName).replace(".zip", ".tar");

        final File originTarFile = new File(originTarPath);
        if (!originTarFile.exists()) {
            infos.put("originTarPath", originTarPath);
            infos.put("originTarFileExists", "false");
            return false;
        }

        final String targetName = getFileNameByUrl(url);
        final String targetTarPath = fileUtils.originPkgPath(targetName).replace(".zip", ".tar");
        final boolean isMergeSuccess = mergePatch(originTarPath, patchPath, targetTarPath, infos);
        if (!isMergeSuccess) {
            // Deleting the origin tar as well makes needDownloadPatch return false, so the
            // full-zip fallback and later updates of this package no longer use a patch.
            deleteFile(originTarPath, patchPath);
            return false;
        }
        // Once merged, the patch is no longer needed. The target tar it produced becomes the base
        // for the next patch.
        deleteFile(patchPath);

        if (fileUtils.checkDownloadDirOldPath()) {
            final File oldSource = fileUtils.findOriginPkgFile(fileUtils.downloadDirOldPath(), pkgName);
            if (oldSource != null && oldSource.exists()) {
                oldSource.delete();
            }
            // The origin tar, not a zip, is moved to the old-download directory here, since the
            // patch path never had the old package's zip.
            renameOriginFile(originTarPath);
        }
        if (!fileUtils.checkInstallDirPath()) {
            infos.put("checkInstallDirPath", "false");
            deleteFile(targetTarPath);
            return false;
        }

        boolean isInstallSuccess = extractTar(targetTarPath, fileUtils.sourcePkgPath(pkgName), infos);
        if (!isInstallSuccess) {
            deleteFile(targetTarPath);
        }
        return isInstallSuccess;
    }

    /**
     * Applies the patch with BsdiffPatcher. Success means applyPatch returned a non-null path; any
     * Throwable is reported and treated as failure.
     */
    private boolean mergePatch(String originTarPath, String patchPath, String targetTarPath, Map<String, String> infos) {
        if (TextUtils.isEmpty(originTarPath) || TextUtils.isEmpty(patchPath) || TextUtils.isEmpty(targetTarPath)) {
            infos.put("originTarPath", originTarPath);
            infos.put("patchPath", patchPath);
            infos.put("targetTarPath", targetTarPath);
            return false;
        }
        if (context == null) {
            infos.put("contextNull", "true");
            return false;
        }
        String resultPath;
        try {
            final BsdiffPatcher patcher = new BsdiffPatcher(context);
            resultPath = patcher.applyPatch(originTarPath, patchPath, targetTarPath);
        } catch (Throwable e) {
            infos.put("mergeException", String.valueOf(e.getMessage()));
            ExceptionUtil.handleException(e, "EP5C60");
            return false;
        }
        return resultPath != null;
    }

    /**
     * True only when the model has originUrl, patchUrl and patchMd5 and the origin tar is still on
     * disk. originUrl is set only in update, for a stored package whose version differs from the
     * server's.
     */
    private boolean needDownloadPatch(OfflinePkgModel model) {
        if (context == null || fileUtils == null || model == null || TextUtils.isEmpty(model.originUrl)
                || TextUtils.isEmpty(model.patchUrl) || TextUtils.isEmpty(model.patchMd5)) {
            return false;
        }
        final String originName = getFileNameByUrl(model.originUrl);
        String originTarPath = fileUtils.originPkgPath(originName).replace(".zip", ".tar");

        final File originTarFile = new File(originTarPath);
        return originTarFile.exists();
    }

    /**
     * Moves the file to originPkgOldPath under the same name; the renameTo result is ignored.
     */
    private void renameOriginFile(String originFilePath) {
        try {
            if (TextUtils.isEmpty(originFilePath)) {
                return;
            }
            final File source = new File(originFilePath);
            if (source.exists()) {
                final String name = source.getName();
                source.renameTo(new File(fileUtils.originPkgOldPath(name)));
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP5C67");
        }
    }

    /**
     * Copies the stream until read returns a non-positive count. An IOException is wrapped in a
     * RuntimeException so the catch blocks in the callers mark the step as failed. Null arguments
     * return without writing anything.
     */
    private void writeToFile(InputStream inputStream, File outputFile) {
        if (inputStream == null || outputFile == null) {
            return;
        }

        byte[] buffer = new byte[8192];
        FileOutputStream fos = null;
        int len;
        try {
            fos = new FileOutputStream(outputFile);
            while ((len = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            ExceptionUtil.handleException(e, "EP5C38");
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * After this, the fileUtils null checks end an in-flight queue at its next step, and listener
     * callbacks are skipped.
     */
    public void destroy() {
        fileUtils = null;
        listener = null;
    }

    /**
     * Replaces the package's cached HTML file. The old file is deleted before downloading, so a
     * failed download leaves no cached copy. A success stores the current time in milliseconds
     * under the package's cache-time key.
     */
    public void downLoadHtml(String pkgName, final String url) {
        if (fileUtils == null) {
            return;
        }
        final String htmlPath = fileUtils.htmlPkgPath(pkgName);
        File htmlFile = new File(htmlPath);
        if (htmlFile.exists()) {
            LogUtil.d("OfflinePkgRecord", "删除旧的HTML：" + htmlFile.getName());
            htmlFile.delete();
        }
        // The directory check comes after the delete, so when it fails the old file is already
        // gone and nothing new is fetched.
        if (!fileUtils.checkhtmlDirPath()) {
            return;
        }
        final String htmlKey = fileUtils.getCacheHtmlTimeKey(pkgName);
        FileDownloader downloader = new FileDownloader(OFFLINE_PKG_FLUSH_SIZE);
        downloader.start(url, htmlFile, new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                LogUtil.d("OfflinePkgRecord", "下载更新HTML文档：" + url);
                SharedPreferencesUtil.writeString(context, htmlKey, String.valueOf(System.currentTimeMillis()));
            }

            @Override
            public void onFailed(String error) {
                Map<String, String> info = new HashMap<>(4);
                info.put("pkgName", pkgName);
                info.put("url", url);
                info.put("infos", error);
                // Failures are reported with the package name, URL and downloader error message.
                ExceptionUtil.uploadSentry("EP5C71", "离线包html下载失败", info);
            }
        }, null);
    }

    /**
     * Entry point. Each server model with an unknown id is queued if usable. A known id with a
     * usable model gets its HTML refreshed when htmlUrl is set, and is then either listed as
     * current (same version) or queued. loadPackages is called before any download starts, and a
     * Throwable aborts the whole update.
     */
    public void update(Map<String, OfflinePkgInfo> offlinePkgInfoMap, List<OfflinePkgModel> offlinePkgModels,
                       OfflinePkgLoadListener listener) {
        try {
            OfflinePkgRecord.recordCompareStartTime(SystemClock.elapsedRealtime());
            this.listener = listener;
            List<OfflinePkgInfo> usablePkgInfoList = new ArrayList<>(16);
            List<OfflinePkgModel> pendingDownloadList = new ArrayList<>(16);
            for (OfflinePkgModel model : offlinePkgModels) {
                if (!offlinePkgInfoMap.containsKey(model.id)) {
                    if (model.usable()) {
                        pendingDownloadList.add(model);
                    }
                    continue;
                }

                OfflinePkgInfo info = offlinePkgInfoMap.get(model.id);
                if (info == null || !model.usable()) {
                    continue;
                }
                if(!TextUtils.isEmpty(model.htmlUrl)){
                    downLoadHtml(model.name,model.htmlUrl);
                }

                if (info.version == model.version) {
                    usablePkgInfoList.add(info);
                } else {
                    // A stored version above the server's is reported but still queued, so the
                    // server version replaces it.
                    if (info.version > model.version) {
                        final String desc = String.format("离线包版本异常，本地版本大于服务端版本, %s -> %s", info.version, model.version);
                        ExceptionUtil.handleException(new Exception(desc), "EP5C56");
                    }
                    // Carrying the stored url and md5 lets needDownloadPatch look for the origin
                    // tar. For example, stored version 3 against server version 4 is queued with
                    // originUrl pointing at version 3's zip name.
                    model.originUrl = info.url;
                    model.originMd5 = info.md5;
                    pendingDownloadList.add(model);
                }
            }
            OfflinePkgRecord.recordCompareEndTime(SystemClock.elapsedRealtime());
            if (listener != null) {
                listener.loadPackages(usablePkgInfoList);
            }
            LogUtil.d("OfflinePkgManager", "usablePkgInfoList: " + usablePkgInfoList);
            LogUtil.d("OfflinePkgManager", "pendingDownloadList: " + pendingDownloadList);
            // Starts the queue at index 0 with a full retry budget; the empty-list case still
            // reaches onCompleteDownload.
            download(pendingDownloadList, 0, DOWNLOAD_RETRY_TIMES);
        } catch (Throwable e) {
            ExceptionUtil.handleException(e, "EP5C31");
        }
    }
}

/*
 * Loads a native library once per process. loadLibrary first tries System.loadLibrary. If that
 * fails, it opens the APK and finds the library under lib/<abi>/ for the first supported ABI that
 * has it. Unless an up-to-date copy is already there, it copies the library into the app's private
 * lib directory, then loads that file with System.load. The static loaded flag makes later calls
 * return at once.
 */
package com.netease.loginapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.loginapi.util.Trace;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 本地库的加载器
 */
public class NativeLibraryLoader {
    /**
     * Set only after System.loadLibrary or System.load succeeds; stays false if either throws.
     */
    public static boolean loaded = false;
    public static class NativeLibraryException extends RuntimeException{
        public NativeLibraryException(String message) {

            super(message);
        }
    }
    /**
     * 加载本地库。加载时优先调用{@link System#loadLibrary(String)}加载，如果加载失败则会使用从APK中解压缩并直接加载到本地库。
     * @param product
     *  上报错误时使用的产品标识
     * @param context
     *  上下文
     * @param libName
     *  待加载的库名称
     */
    public static void loadLibrary(String product, Context context, String libName){
        if(loaded) {
            Trace.p("Relinker", "SO Already Loaded");
            return; // 只允许加载一次，防止后续再次加载。
        }
        if (TextUtils.isEmpty(libName)) {
            throw new IllegalArgumentException("Given library is empty");
        }
        try {
            System.loadLibrary(libName); // 直接加载，无需解压缩
            Trace.p("Relinker", "Load library %s success", System.mapLibraryName(libName));
            loaded = true;
            return;
        }catch (UnsatisfiedLinkError e){
            Trace.pStack("g3", e);
        }
        // The context is needed only for the fallback, so a null one is accepted when the system
        // load works.
        if(context == null) {
            throw new IllegalArgumentException("context is empty");
        }

        String mappedLibName = System.mapLibraryName(libName); // 生成平台对应库名
        // This is the same path the extraction loop writes to, so the final System.load picks up
        // the extracted copy.
        final File libFile = new File(context.getDir("lib", Context.MODE_PRIVATE), mappedLibName); // 库位置

        // An existing file is reused only if it matches the APK entry size and is not older than the APK.
        {  // 如果之前本地库已经从当前APK完整解压缩过则直接加载无需二次解压缩
            ZipFile zipFile = null;
            try {
                ApplicationInfo info = context.getApplicationInfo();
                int openApkCount = 0;
                // Each failed open is reported with code -30; after five failures zipFile stays
                // null and the copy loop is skipped.
                while((openApkCount ++) < 5){ // 失败5次则放弃
                    try {
                        zipFile = new ZipFile(new File(info.sourceDir),  ZipFile.OPEN_READ);
                        break;
                    } catch (IOException e) {
                        ErrorReport report = ErrorReport.of(product).setErrorCode(-30);
                        report.message = e.getMessage();
                        report.report(e);
                    }
                }
                int retry = 0;
                while(zipFile != null && (retry ++) < 5){  // 无法打开APK时不解压，失败5次则放弃
                    ZipEntry zipEntry;
                    String apk_entryName = null; // APK中的条目名称
                    // ABIs are tried in preference order until one has the entry. E.g. with
                    // arm64-v8a then armeabi-v7a and libName foo, lib/arm64-v8a/libfoo.so is tried
                    // before lib/armeabi-v7a/libfoo.so.
                    if(Build.SUPPORTED_ABIS.length > 0) {
                        int nCounts = 0;
                        do{
                            apk_entryName = "lib/" + Build.SUPPORTED_ABIS[nCounts] + "/" + System.mapLibraryName(libName);
                            zipEntry = zipFile.getEntry(apk_entryName);
                        }while (zipEntry == null && ++ nCounts < Build.SUPPORTED_ABIS.length);
                    }else {
                        apk_entryName = "lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libName);
                        zipEntry = zipFile.getEntry(apk_entryName);
                    }
                    // A missing entry throws NativeLibraryException naming the last path tried; it
                    // leaves loadLibrary after the finally block closes the APK.
                    if(zipEntry == null) {
                        if(apk_entryName != null)
                            throw new NativeLibraryException(apk_entryName);
                        else
                            throw new NativeLibraryException(libName);
                    }
                    String now_entryName = System.mapLibraryName(libName); //当前更新目标条目名称

                    File binaryOutput = new File(context.getDir("lib",Context.MODE_PRIVATE), now_entryName);
                    if(binaryOutput.length() == zipEntry.getSize()
                            && binaryOutput.lastModified() >= new File(info.sourceDir).lastModified()) break;
                    // The old copy is removed so createNewFile can succeed. A false result, or an
                    // IOException while copying, starts the next of the five attempts.
                    binaryOutput.delete();
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        if(!binaryOutput.createNewFile()) continue;
                        inputStream = zipFile.getInputStream(zipEntry);
                        outputStream = new FileOutputStream(binaryOutput);
                        int count;
                        byte[] bytes = new byte[4096];
                        while ((count = inputStream.read(bytes)) != -1){
                            outputStream.write(bytes, 0, count);
                        }
                    } catch (IOException e) {
                       continue;
                    }finally {
                        closeQuietly(inputStream);
                        closeQuietly(outputStream);
                    }
                    // Readable and executable for all users, writable by the owner only.
                    binaryOutput.setReadable(true, false);
                    binaryOutput.setExecutable(true, false);
                    binaryOutput.setWritable(true);
                    break;
                }
            } finally {
                if(zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        Trace.pStack(NativeLibraryLoader.class, e);
                    }
                }
            }
        }
        // This runs even if no attempt produced a file; System.load then throws
        // UnsatisfiedLinkError and loaded stays false.
        System.load(libFile.getAbsolutePath());
        loaded = true;
    }

    /**
     * 安全关闭资源。该方法在关闭是不会丢出错误
     * @param closeable
     *  待关闭的资源对象
     */
    public static void closeQuietly(Closeable closeable){
        // Null is ignored, and an IOException from close is only traced.
        if(closeable != null){
            try {
                closeable.close();
            } catch (IOException e) {
                Trace.pStack(NativeLibraryLoader.class, e);
            }
        }
    }
}

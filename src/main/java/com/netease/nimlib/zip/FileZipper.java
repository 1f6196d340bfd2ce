/*
 * Writes a list of files and directories into one new zip archive. zipFiles opens the output
 * stream and hands each path to addFileToZip, which recurses through directories. Each regular
 * file's bytes become one entry, and each empty directory gets a directory entry. The archive is
 * finished only after every listed path has been added.
 */
package com.netease.nimlib.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {
    public static void zipFiles(List<String> filePathList, String targetZipPath) throws Exception {
        // An existing file at targetZipPath is overwritten. The stream is closed even if an entry
        // throws.
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetZipPath)));
        try {
            for (String file : filePathList) {
                FileZipper.addFileToZip(file, zipOutputStream);
            }
            zipOutputStream.finish();
        } finally {
            zipOutputStream.close();
        }
    }

    /**
     * Does nothing when the stream is null; a regular file is copied, and any other path is
     * treated as a directory and walked.
     */
    private static void addFileToZip(String inputPath, ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam != null) {
            File file = new File(inputPath);
            if (file.isFile()) {
                ZipEntry zipEntry = new ZipEntry(file.getName());
                FileInputStream inputStream = new FileInputStream(file);
                BufferedInputStream bInputStream = new BufferedInputStream(inputStream);
                try {
                    zipOutputSteam.putNextEntry(zipEntry);
                    // Copies in chunks of up to 8192 bytes until read returns -1; a 20000-byte
                    // file is typically written as 8192, 8192 and 3616 bytes.
                    byte[] buffer = new byte[8192];
                    int read = 0;
                    while ((read = bInputStream.read(buffer)) != -1) {
                        zipOutputSteam.write(buffer, 0, read);
                    }
                    zipOutputSteam.closeEntry();
                } finally {
                    // Closing the buffered stream also closes the underlying FileInputStream, and
                    // the finally block does this even when the copy throws.
                    bInputStream.close();
                }
            } else {
                String[] fileList = file.list();
                // empty directories are stored as a directory entry
                if (fileList.length <= 0) {
                    // Unlike file entries, this name keeps the whole input path with
                    // File.separator appended, e.g. logs/empty becomes logs/empty/ where the
                    // separator is a slash.
                    ZipEntry zipEntry = new ZipEntry(inputPath + File.separator);
                    zipOutputSteam.putNextEntry(zipEntry);
                    zipOutputSteam.closeEntry();
                }
                for (String aFileList : fileList) {
                    // Each child, file or subdirectory, goes through this same method, so nesting
                    // of any depth is walked depth-first in whatever order file.list returns.
                    FileZipper.addFileToZip(inputPath + File.separator + aFileList, zipOutputSteam);
                }
            }
        }
    }
}

/*
 * Extracts each entry of a zip file under a target directory, creating directories as needed.
 * After each entry it reports progress as the percentage of entries handled.
 */
package com.web.game.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * 将 zip 解压到 dir，按已解压条目数回报百分比
     */
    public static void unzip(File dir, File zip, ProgressListener listener) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            int total = zipFile.size();
            int done = 0;
            // One 16 KiB buffer is reused for every entry's copy.
            byte[] buffer = new byte[16 * 1024];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent directories are made here because a file entry can come before its
                    // directory entry, or without one.
                    target.getParentFile().mkdirs();
                    // Both streams close after each entry, so only one output file is open at a
                    // time.
                    try (InputStream in = zipFile.getInputStream(entry);
                         OutputStream out = new FileOutputStream(target)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                // Progress counts entries, directories included, not bytes; with 4 entries it
                // reports 25, 50, 75, 100, and integer division floors, so 1 of 3 gives 33.
                listener.onProgress(++done * 100 / total);
            }
        }
    }
}

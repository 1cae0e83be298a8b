/*
 * Deletes a file, or a directory after recursively deleting its contents first; listFiles gives
 * null for a plain file, which skips the loop.
 */
package com.web.game.util;

import java.io.File;

public class FileDeleter {

    /**
     * 删除文件，或目录及其中的全部内容
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

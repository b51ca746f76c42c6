/*
 * Creates directories and deletes files, ignoring whether each call succeeded.
 */
package com.gartatra.lanxietrip.utils;

import java.io.File;
import java.util.List;

public class FileUtils {

    public static void createDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void deleteFileAll(List<File> files) {
        for (File file : files) {
            if (file != null && file.exists()) {
                // File.delete fails quietly on a non-empty directory; null entries are skipped.
                file.delete();
            }
        }
    }
}

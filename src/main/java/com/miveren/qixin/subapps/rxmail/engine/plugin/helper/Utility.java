package com.miveren.qixin.subapps.rxmail.engine.plugin.helper;

import java.io.File;

/**
 * File name helpers of the mail engine.
 */
public class Utility {

    /**
     * A file in directory named filename that does not exist yet: "name.ext", else "name-1.ext",
     * "name-2.ext", ...
     */
    public static File createUniqueFile(File directory, String filename) {
        File file = new File(directory, filename);
        if (!file.exists()) {
            return file;
        }
        int dot = filename.lastIndexOf('.');
        String base = dot > 0 ? filename.substring(0, dot) : filename;
        String extension = dot > 0 ? filename.substring(dot) : "";
        for (int i = 1; ; i++) {
            file = new File(directory, base + "-" + i + extension);
            if (!file.exists()) {
                return file;
            }
        }
    }

    /**
     * filename with the characters that file systems refuse (/ \ : * ? " < > | and control
     * characters) replaced by "_".
     */
    public static String sanitizeFilename(String filename) {
        if (filename == null || filename.isEmpty()) {
            return "_";
        }
        return filename.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}

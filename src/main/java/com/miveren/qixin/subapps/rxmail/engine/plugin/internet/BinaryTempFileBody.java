/*
 * Body whose bytes live in a file and are encoded into the output on each write; the shared temp
 * directory is a static setting that other code sets and reads here.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.internet;

import com.miveren.qixin.subapps.rxmail.engine.plugin.Body;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A body kept in a temporary file (of the temp folder set at start-up).
 */
public class BinaryTempFileBody implements Body {

    private static File tempDirectory;

    private final File file;

    public BinaryTempFileBody(File file) {
        this.file = file;
    }

    public static void setTempDirectory(File directory) {
        tempDirectory = directory;
    }

    public static File getTempDirectory() {
        return tempDirectory;
    }

    public File getFile() {
        return file;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        // The file is opened and closed on each call, so the same body can be written more than
        // once.
        try (InputStream in = new FileInputStream(file)) {
            MimeUtility.encode(in, out, encoding);
        }
    }
}

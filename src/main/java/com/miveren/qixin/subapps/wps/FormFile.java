package com.miveren.qixin.subapps.wps;

import java.io.File;

/**
 * One file part of a multipart form: the file, its name, the form field and its content type.
 */
public class FormFile {
    private final String fileName;
    private final File file;
    private final String parameterName;
    private final String contentType;

    public FormFile(String fileName, File file, String parameterName, String contentType) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}

// Stand-in for xUtils 2's FileBody: a file part of a multipart body.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody implements ContentBody {

    private final File file;
    private final String mimeType;

    public FileBody(File file) {
        this(file, "application/octet-stream");
    }

    public FileBody(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
    }

    @Override
    public String getFilename() {
        return file.getName();
    }

    @Override
    public String getContentType() {
        return mimeType;
    }

    @Override
    public long getContentLength() {
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}

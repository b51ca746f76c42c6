// Stand-in for xUtils 2's StringBody: a text field of a multipart body, in UTF-8.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringBody implements ContentBody {

    private final byte[] content;

    public StringBody(String text) throws UnsupportedEncodingException {
        this(text, "UTF-8");
    }

    public StringBody(String text, String charset) throws UnsupportedEncodingException {
        // A null text becomes an empty field here, whereas httpmime's StringBody throws
        // IllegalArgumentException.
        content = (text == null ? "" : text).getBytes(charset);
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}

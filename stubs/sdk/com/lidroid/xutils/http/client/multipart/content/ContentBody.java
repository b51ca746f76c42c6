// Stand-in for xUtils 2's multipart ContentBody: one part of a multipart/form-data body.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

    /** The file name for a file part, null for a plain field. */
    String getFilename();

    /** The part's Content-Type, or null to write none. */
    String getContentType();

    long getContentLength();

    void writeTo(OutputStream out) throws IOException;
}

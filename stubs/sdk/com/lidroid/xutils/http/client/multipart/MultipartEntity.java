// Stand-in for xUtils 2's MultipartEntity: a multipart/form-data request body.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity extends AbstractHttpEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final String boundary = "----xUtilsFormBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final List<String> names = new ArrayList<String>();
    private final List<ContentBody> bodies = new ArrayList<ContentBody>();

    public MultipartEntity() {
        this(HttpMultipartMode.BROWSER_COMPATIBLE);
    }

    /**
     * The mode argument is ignored here. Every part always gets a Content-Disposition line, plus a
     * Content-Type line only when its body gives one. xUtils also has a strict mode that writes
     * part headers differently.
     */
    public MultipartEntity(HttpMultipartMode mode) {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(String name, ContentBody body) {
        names.add(name);
        bodies.add(body);
    }

    private byte[] partHead(int i) {
        ContentBody body = bodies.get(i);
        StringBuilder sb = new StringBuilder("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
        if (body.getFilename() != null) {
            sb.append("; filename=\"").append(body.getFilename()).append('"');
        }
        sb.append("\r\n");
        if (body.getContentType() != null) {
            sb.append("Content-Type: ").append(body.getContentType()).append("\r\n");
        }
        return sb.append("\r\n").toString().getBytes(UTF_8);
    }

    private byte[] tail() {
        return ("--" + boundary + "--\r\n").getBytes(UTF_8);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        long length = tail().length;
        for (int i = 0; i < bodies.size(); i++) {
            length += partHead(i).length + bodies.get(i).getContentLength() + 2;
        }
        return length;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < bodies.size(); i++) {
            out.write(partHead(i));
            bodies.get(i).writeTo(out);
            out.write('\r');
            out.write('\n');
        }
        out.write(tail());
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}

// Stand-in for xUtils 2's RequestParams: headers, form fields, files and an optional ready-made body.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** A header; replace is true for setHeader, which drops earlier values of the name. */
    public static class Header {
        public final String name;
        public final String value;
        public final boolean replace;

        Header(String name, String value, boolean replace) {
            this.name = name;
            this.value = value;
            this.replace = replace;
        }
    }

    private final List<Header> headers = new ArrayList<Header>();
    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();
    private HttpEntity bodyEntity;

    public void setHeader(String name, String value) {
        headers.add(new Header(name, value, true));
    }

    public void addHeader(String name, String value) {
        headers.add(new Header(name, value, false));
    }

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, null, null);
    }

    public void addBodyParameter(String name, File file, String mimeType, String charset) {
        files.add(new Object[]{name, file, mimeType});
    }

    /** A body set here is sent as it is, in place of the form fields and files. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /** The body to send: the set entity, a multipart body when there are files, else null. */
    public HttpEntity getEntity() {
        if (bodyEntity != null || files.isEmpty()) {
            return bodyEntity;
        }
        MultipartEntity multipart = new MultipartEntity();
        try {
            for (String[] field : fields) {
                multipart.addPart(field[0], new StringBody(field[1]));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        for (Object[] file : files) {
            multipart.addPart((String) file[0], new FileBody((File) file[1], (String) file[2]));
        }
        return multipart;
    }

    /** The form fields url-encoded in UTF-8, or "" when there are none. */
    public String getFormText() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] field : fields) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}

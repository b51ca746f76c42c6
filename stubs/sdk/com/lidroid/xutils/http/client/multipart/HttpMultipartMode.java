// Stand-in for xUtils 2's HttpMultipartMode: parts are written as browsers write a form.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}

// Stand-in for xUtils 2's HttpRequest, only for its nested HttpMethod.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}

// Stand-in for AMap location 1.x's location exception: the error state of a fix (0 is none).
package com.amap.api.location;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

/*
 * Holds the app's own permission-name constants, nested like the platform's permission class.
 */
package com.gartatra.lanxietrip;

/**
 * 自定义权限常量类
 */
public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}

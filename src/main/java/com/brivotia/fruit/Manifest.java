/*
 * Declares the app's custom push message permission name as a constant.
 */
package com.brivotia.fruit;

public final class Manifest {

    public static final class permission {
        /** 极光推送权限
         */
        public static final java.lang.String JPUSH_MESSAGE="com.brivotia.fruit.permission.JPUSH_MESSAGE";
    }
}

/*
 * Constant holder with one int version number for the channel layer.
 */
package com.valrira.commonlib;

public class SdkConstants {

    /**
     * 渠道层版本号，对应 sdkVersionName 1.5.2
     */
    public static final int VERSION = 152;

}

/*
 * Fixed feature switches: every flag returns false except enableFastUpload, which is derived and
 * is true because tagging and privacy upload are both off.
 */
package com.seltanex.soltefen.helper;

public class FeatureConfig {
    public static boolean isOversea() {
        return false;
    }
    public static boolean enableTag() {
        return false;
    }
    public static boolean enableFastUpload() {
        return !enableTag() && !enableUploadPrivacy();
    }

    public static boolean enableUploadPrivacy() {
        return false;
    }

    public static boolean enableBabyDomain() {
        return false;
    }
}

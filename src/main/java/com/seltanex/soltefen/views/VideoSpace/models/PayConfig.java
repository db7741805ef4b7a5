/*
 * Holds payment parameters as public fields; Gson maps the JSON key "package" onto packageName
 * because package is a Java keyword.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

import com.google.gson.annotations.SerializedName;

public class PayConfig {
    public String prepayid;
    public String appid;
    public String partnerid;
    public String noncestr;
    public long timestamp;
    @SerializedName("package")
    public String packageName;
    public String sign;

    public String alipay_secure_params;

    public String status;
}

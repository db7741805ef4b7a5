/*
 * Groups four linked social accounts, one field per provider, each possibly null.
 */
package com.seltanex.soltefen.repository.server.model;

public class AuthSNSPlatformFromSpModel {
    public AuthSNSPlatformModel facebook;
    public AuthSNSPlatformModel wechat;
    public AuthSNSPlatformModel weibo;
    public AuthSNSPlatformModel qq_connect;
}

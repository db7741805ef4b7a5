/*
 * Stand-in for com.aliyun.svideo.base.Form.AspectForm of the Aliyun short-video demo modules (not
 * served): one aspect variant of an MV resource (code 1, 34, 43, 169 or 916) and the folder its
 * files were unpacked to.
 */
package com.aliyun.svideo.base.Form;

public class AspectForm {
    private int aspect;
    private String download;
    private String md5;
    private String path;

    public int getAspect() {
        return aspect;
    }

    public void setAspect(int aspect) {
        this.aspect = aspect;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

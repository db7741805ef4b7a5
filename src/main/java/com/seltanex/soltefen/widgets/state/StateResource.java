/*
 * Holds optional resources for the empty, error, no-network and loading states. Each state has an
 * image id, a text and a text resource id. Unset ints stay 0 and unset texts stay null, and
 * THDefaultAdapter treats those as "keep the view's default". The adapter applies the resource id
 * first and the text after it, so when both are set the text wins. Each paired setter sets the
 * image plus one form of the text and leaves the other form as it was.
 */
package com.seltanex.soltefen.widgets.state;

public class StateResource {
    /**
     * 0 means unset for every int field here.
     */
    private int emptyImgId;
    /**
     * null means unset for every CharSequence field here.
     */
    private CharSequence emptyString;
    private int emptyStringResId;

    private int errorImgId;
    private CharSequence errorString;
    private int errorStringResId;

    private int noNetworkImgId;
    private CharSequence noNetWorkString;
    private int noNetWorkStringResId;

    private int loadingImgId;
    private CharSequence loadingString;
    private int loadingStringResId;

    /**
     * The getters return raw values, including 0 or null for fields that were never set.
     */
    public int getEmptyImgId() {
        return emptyImgId;
    }

    public int getErrorImgId() {
        return errorImgId;
    }

    public int getEmptyStringResId() {
        return emptyStringResId;
    }

    public int getErrorStringResId() {
        return errorStringResId;
    }

    public CharSequence getEmptyString() {
        return emptyString;
    }

    public CharSequence getErrorString() {
        return errorString;
    }

    public int getNoNetworkImgId() {
        return noNetworkImgId;
    }

    public int getLoadingImgId() {
        return loadingImgId;
    }

    public int getNoNetWorkStringResId() {
        return noNetWorkStringResId;
    }

    public int getLoadingStringResId() {
        return loadingStringResId;
    }

    public CharSequence getNoNetWorkString() {
        return noNetWorkString;
    }

    public CharSequence getLoadingString() {
        return loadingString;
    }

    public void setEmptyImgId(int emptyImgId) {
        this.emptyImgId = emptyImgId;
    }

    public void setEmptyString(CharSequence emptyString) {
        this.emptyString = emptyString;
    }

    public void setEmptyStringResId(int emptyStringResId) {
        this.emptyStringResId = emptyStringResId;
    }

    /**
     * Leaves emptyString untouched, so a string set earlier still overrides this text id in the
     * adapter.
     */
    public void setEmptyResoure(int imgId, int stringId) {
        this.emptyImgId = imgId;
        this.emptyStringResId = stringId;
    }

    /**
     * The String overload sets the text directly; an int second argument selects the resource-id
     * overload instead.
     */
    public void setEmptyResoure(int imgId, String string) {
        this.emptyImgId = imgId;
        this.emptyString = string;
    }

    public void setErrorImgId(int errorImgId) {
        this.errorImgId = errorImgId;
    }

    public void setErrorString(CharSequence errorString) {
        this.errorString = errorString;
    }

    public void setErrorStringResId(int errorStringResId) {
        this.errorStringResId = errorStringResId;
    }

    /**
     * Sets the image and text id for the error state; any errorString set earlier still wins.
     */
    public void setErrorResoure(int imgId, int stringId) {
        this.errorImgId = imgId;
        this.errorStringResId = stringId;
    }

    /**
     * Sets the image and direct text for the error state, and keeps errorStringResId.
     */
    public void setErrorResoure(int imgId, String string) {
        this.errorImgId = imgId;
        this.errorString = string;
    }

    public void setNoNetworkImgId(int noNetworkImgId) {
        this.noNetworkImgId = noNetworkImgId;
    }

    public void setNoNetWorkString(CharSequence noNetWorkString) {
        this.noNetWorkString = noNetWorkString;
    }

    public void setNoNetWorkStringResId(int noNetWorkStringResId) {
        this.noNetWorkStringResId = noNetWorkStringResId;
    }

    /**
     * Sets the no-network image and text id; noNetWorkString, if set, still takes precedence.
     */
    public void setNoNetworkResoure(int imgId, int stringId) {
        this.noNetworkImgId = imgId;
        this.noNetWorkStringResId = stringId;
    }

    /**
     * Sets the no-network image and direct text, and keeps the resource id.
     */
    public void setNoNetworkResoure(int imgId, String string) {
        this.noNetworkImgId = imgId;
        this.noNetWorkString = string;
    }

    public void setLoadingImgId(int loadingImgId) {
        this.loadingImgId = loadingImgId;
    }

    public void setLoadingString(CharSequence loadingString) {
        this.loadingString = loadingString;
    }

    public void setLoadingStringResId(int loadingStringResId) {
        this.loadingStringResId = loadingStringResId;
    }


    /**
     * Sets the loading image and text id; a loadingString set earlier still takes precedence.
     */
    public void setLoadingResoure(int imgId, int stringId) {
        this.loadingImgId = imgId;
        this.loadingStringResId = stringId;
    }

    /**
     * Sets the loading image and direct text, and keeps the resource id.
     */
    public void setLoadingResoure(int imgId, String string) {
        this.loadingImgId = imgId;
        this.loadingString = string;
    }



}

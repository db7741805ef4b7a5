/*
 * Holds the upload token returned by the server for the configured storage service, keeps one
 * process-wide cached copy, and builds object keys under the per-media-type upload paths it
 * carries. getUplaodTokenInstance refreshes the cache when it is missing or expired and hands out
 * a copy, while the static setters and clearUplaodToken replace or drop it directly. Per-region
 * download credentials in download_tokens are picked by whether their bucket name contains "cn",
 * and an expired one triggers a background token refresh. initUploadTokenFile stamps the start
 * time used by expiry checks and flattens the nested paths.
 */
package com.seltanex.soltefen.moment.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.server.factory.NMomentTokenServerFactory;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class UploadTokenFile {
    /**
     * SharedPreferences key under which the banner JSON is stored for the user.
     */
    private static final String TokenBannerCache = "TokenBanner";
    public static final String AMAZON_UPLOAD = "s3";                                    // 亚马逊
    public static final String ALIYUN_CN_UPLOAD = "aliyun_cn";                          // 阿里云
    public static final String ALIYUN_SH_UPLOAD = "aliyun_sh";                          // 阿里云
    public static final String ALIYUN_HK_UPLOAD = "aliyun_hk";                          // 阿里云
    public static final String ALIYUN_SG_UPLOAD = "aliyun_sg";                          // 阿里云
    public static final String ALIYUN_SV_UPLOAD = "aliyun_sv";                          // 阿里云
    public static final String ALIYUN_AU_UPLOAD = "aliyun_au";                          // 阿里云
    public static final String ALIYUN_JP_UPLOAD = "aliyun_jp";                          // 阿里云
    public static final String UPAI_UPLOAD = "upyun";                                   // 又拍云
    public static final String PATH_PICTURES = "picture";
    public static final String PATH_VIDEOS = "video";
    public static final String PATH_AUDIOS = "audio";

    /**
     * Process-wide cached token; getUplaodTokenInstance and clearUplaodToken lock the class while
     * using it, and the other static accessors read or write it without locking.
     */
    private static UploadTokenFile mUploadTokenFile;
    /**
     * Nested path object from the server response; initUploadTokenFile copies its values into
     * pictures, videos and audios, which key building reads.
     */
    private UploadTokenFile.TokenPaths paths;

    public String service;

    public String bucket;
    public long expiration;
    public String access_key_id;
    public String endpoint;
    public long expires_in;
    public String access_key_secret;
    public String sts_token;
    public boolean has_accelerate;
    public List<AliUploadToken> download_tokens;
    public String region;
    public String secret_access_key;
    public String session_token;
    public String pictures;
    public String videos;
    public String audios;
    public String uptoken;

    /**
     * Milliseconds when initUploadTokenFile ran; the base for the expires_in deadline.
     */
    public long tokenStartTime;//创建token时间
    public TokenBanner topbar;

    public class TokenPaths{
        public String pictures;
        public String videos;
        public String audios;
    }

    public class TokenBanner {
        public String content;
        public Long expiration;
        public String open_url;
    }

    /**
     * Stamps tokenStartTime, flattens paths, and saves or clears the banner in user preferences,
     * so the stored banner follows the token last initialized.
     */
    public void initUploadTokenFile(){
        tokenStartTime = System.currentTimeMillis();
        if(paths != null){
            pictures = paths.pictures;
            videos = paths.videos;
            audios = paths.audios;
        }
        if(topbar != null){
            if(topbar.expiration == null){
                // A banner without an expiration defaults to 24 hours from now, i.e. 86,400,000 ms
                // later.
                topbar.expiration = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            }
            SharedPreferenceProvider.getInstance().putUserSPString(TokenBannerCache, new Gson().toJson(topbar));
        }else {
            SharedPreferenceProvider.getInstance().removeUserSP(TokenBannerCache);
        }
    }

    /**
     * Takes the earlier of two deadlines: tokenStartTime plus expires_in seconds, and expiration
     * seconds as an absolute time. E.g. start 1,000,000 ms with expires_in 3,600 gives 4,600,000,
     * and expiration 5,000 gives 5,000,000, so the result is 4,600,000 ms.
     */
    public Date getExpiredDate() {
        long aliySTSExpired = tokenStartTime + expires_in * 1000;
        long upyunExpired = expiration * 1000L;
        return new Date(Math.min(upyunExpired, aliySTSExpired));
    }

    public boolean isExpired(){
        return new Date().after(getExpiredDate());
    }

    /**
     * Copies the scalar fields and flattened paths; download_tokens is the same list object, and
     * paths and topbar are not copied.
     */
    public static UploadTokenFile cloneUploadTokenFile(UploadTokenFile tokenFile){
        UploadTokenFile clone = new UploadTokenFile();
        clone.service = tokenFile.service;
        clone.bucket = tokenFile.bucket;
        clone.pictures = tokenFile.pictures;
        clone.videos = tokenFile.videos;
        clone.audios = tokenFile.audios;
        clone.expiration = tokenFile.expiration;
        clone.expires_in = tokenFile.expires_in;
        clone.access_key_id = tokenFile.access_key_id;
        clone.endpoint = tokenFile.endpoint;
        clone.access_key_secret = tokenFile.access_key_secret;
        clone.sts_token = tokenFile.sts_token;
        clone.uptoken = tokenFile.uptoken;
        clone.has_accelerate = tokenFile.has_accelerate;
        clone.region = tokenFile.region;
        clone.secret_access_key = tokenFile.secret_access_key;
        clone.session_token = tokenFile.session_token;
        clone.tokenStartTime = tokenFile.tokenStartTime;
        clone.download_tokens = tokenFile.download_tokens;

        return clone;
    }

    public boolean isAliyunUpload(){
        // Any service containing "aliyun" matches, which covers every ALIYUN_* constant.
        return !TextUtils.isEmpty(service) && service.contains("aliyun");
    }

    public boolean isAmazonUpload(){
        return AMAZON_UPLOAD.equalsIgnoreCase(service);
    }

    public String getUploadKeyForPicture(String uuid, String raw_name) {
        return this.getUploadKey(uuid, raw_name, null, PATH_PICTURES);
    }

    public String getUploadKeyForAudio(String uuid, String raw_name) {
        return this.getUploadKey(uuid, raw_name, null, PATH_AUDIOS);
    }

    public String getUploadKeyForVideo(String uuid, String raw_name, String raw_thumb_name) {
        return this.getUploadKey(uuid, raw_name, raw_thumb_name, PATH_VIDEOS);
    }

    /**
     * Any type other than picture or audio, including null, falls back to the video path.
     */
    public String getUploadKeyForAmazon(String uuid, String raw_name, String type) {
        if(PATH_PICTURES.equalsIgnoreCase(type)){
            return getUploadKeyForPicture(uuid, raw_name);
        }else if(PATH_AUDIOS.equalsIgnoreCase(type)){
            return getUploadKeyForAudio(uuid, raw_name);
        }else{
            return getUploadKeyForVideo(uuid, raw_name, null);
        }

    }

    /**
     * The key is the media path joined with the hyphen-free uuid, an MD5 of raw_name plus the
     * current millis, and the file extension. E.g. "photo.jpg" gives suffix ".jpg", while
     * ".hidden" (dot at index 0) or "noext" give no suffix.
     */
    private String getUploadKey(String uuid, String raw_name, String raw_thumb_name, String type) {
        String savePath = getresPathFromType(type);

        String key;
        final String uuidWithoutMinus = uuid.replaceAll("-", "");
        String suffix = "";
        if(!TextUtils.isEmpty(raw_name)){
            int index = raw_name.lastIndexOf(".");
            if(index > 0){
                suffix = raw_name.substring(index);
            }
        }
        // The timestamp gives repeated uploads of the same name different keys; a null raw_name is
        // concatenated as the text null.
        String randam = StringHelper.MD5(raw_name+System.currentTimeMillis());
        key = StringHelper.joinUrl(savePath, uuidWithoutMinus + randam + suffix);

        return key;
    }

    public String getresPathFromType(String type){
        if(UploadTokenFile.PATH_PICTURES.equalsIgnoreCase(type)){
            return pictures;
        }else if(UploadTokenFile.PATH_AUDIOS.equalsIgnoreCase(type)){
            return audios;
        }else{
            return videos;
        }
    }

    public boolean isUploadKey(String type, String uploadKey){
        // Checks the key against the path for the given type, so a video key tested as a picture
        // returns false.
        return !TextUtils.isEmpty(uploadKey) && uploadKey.startsWith(getresPathFromType(type));
    }

    public static boolean hasUploadTokenInMemory(){
        return mUploadTokenFile != null;
    }

    public static UploadTokenFile getUploadTokenDirect(){
        return mUploadTokenFile;
    }

    public static void setUploadTokenInMemory(UploadTokenFile token){
        mUploadTokenFile = token;
    }

    /**
     * True only when a cached token exists with at least one download credential.
     */
    public static boolean hasSTSToken(){
        return mUploadTokenFile != null && mUploadTokenFile.download_tokens != null && !mUploadTokenFile.download_tokens.isEmpty();
    }

    /**
     * Locks the class, drops an expired cache, then tries the server up to three times, sleeping
     * 10 seconds after each failure, so a caller can block about 30 seconds. An interrupt restores
     * the flag and stops retrying. Returns a copy, or null if every attempt failed.
     */
    public final static synchronized UploadTokenFile getUplaodTokenInstance() {
        if(mUploadTokenFile != null && mUploadTokenFile.isExpired()){
            mUploadTokenFile = null;
        }

        UploadTokenFile result = null;
        int failCount = 0;
        // failCount++ < 3 admits counts 0, 1 and 2, so at most three fetches.
        while (mUploadTokenFile == null && failCount++ < 3) {
            mUploadTokenFile = getTokenFromServer();
            if(mUploadTokenFile == null) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        if(mUploadTokenFile!=null){
            result = UploadTokenFile.cloneUploadTokenFile(mUploadTokenFile);
        }
        return result;
    }

    public static UploadTokenFile getTokenFromServer(){
        return NMomentTokenServerFactory.createUploadTokenFile();
    }

    public final static synchronized void clearUplaodToken() {
        mUploadTokenFile = null;
    }

    /**
     * Returns the first unexpired token whose bucket contains "cn"; each expired match found along
     * the way starts a background thread calling getUploaderToken(true), and the search goes on.
     * Null when none qualify or download_tokens is null.
     */
    public AliUploadToken getCNAliUploadToken(){
        AliUploadToken result = null;
        if(download_tokens != null){
            Iterator<AliUploadToken> iterator = download_tokens.iterator();
            while (iterator.hasNext()) {
                AliUploadToken token = iterator.next();
                if(token.bucket.contains("cn")){
                    if(!token.isExpired()) {
                        return token;
                    }else{
                        new Thread(() -> {
                            UploaderTokenManager.getUploaderToken(true);
                        }).start();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Mirror of getCNAliUploadToken for buckets without "cn".
     */
    public AliUploadToken getGlobalAliUploadToke(){
        AliUploadToken result = null;
        if(download_tokens != null){
            Iterator<AliUploadToken> iterator = download_tokens.iterator();
            while (iterator.hasNext()) {
                AliUploadToken token = iterator.next();
                if(!token.bucket.contains("cn")){
                    if(!token.isExpired()) {
                        return token;
                    }else{
                        new Thread(() -> {
                            UploaderTokenManager.getUploaderToken(true);
                        }).start();
                    }
                }
            }
        }
        return result;
    }
}

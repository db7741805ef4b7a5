/*
 * Supplies temporary OSS credentials by reading the current upload token from UploaderTokenManager
 * each time the SDK asks for one. Any failure, including a missing token, reaches the SDK as a
 * ClientException.
 */
package com.seltanex.soltefen.uploader.helpers;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.seltanex.soltefen.moment.models.UploadTokenFile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AliOSSAuthCredentialsProvider extends OSSAuthCredentialsProvider {
    public AliOSSAuthCredentialsProvider() {
        // The base class gets a null URL because the overridden getFederationToken never uses it.
        super(null);
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            UploadTokenFile uploadTokenFile = UploaderTokenManager.getUploaderToken();
            // The token's expiration is in seconds, so it is multiplied by 1000L (as a long) to
            // get the milliseconds Date expects.
            return new OSSFederationToken(uploadTokenFile.access_key_id,
                    uploadTokenFile.access_key_secret, uploadTokenFile.sts_token,
                    getISO8601Timestamp(new Date(uploadTokenFile.expiration*1000L)));
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    private String getISO8601Timestamp(Date date) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. With
        // the UTC zone set, the literal 'Z' suffix is correct.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
        return df.format(date);
    }
}

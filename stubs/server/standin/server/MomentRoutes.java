/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): moments. The upload token
 * (UploadTokenFile) names an aliyun-type service whose endpoint is this server: the app's OSS
 * client then PUTs the files to ObjectStore, which checks these credentials.
 */
package standin.server;

import com.google.gson.JsonObject;

public class MomentRoutes implements Routes {
    /** The upload service, also the key of this server's files in the sign-in reply's config.cdns. */
    static final String SERVICE = "aliyun_cn";
    static final String BUCKET = "album";
    /** How long upload credentials last, in seconds. */
    static final long TOKEN_LIFETIME = 3600;

    @Override
    public void register(Router r) {
        r.user("GET", "moments/new", this::uploadToken);
    }

    /** New temporary credentials, and the folders of the user's pictures, videos and audios. */
    private Object uploadToken(Request req) {
        Store store = req.store;
        JsonObject credentials = new JsonObject();
        credentials.addProperty("id", "STS." + Store.randomHex(12));
        credentials.addProperty("access_key_secret", Store.randomHex(20));
        credentials.addProperty("sts_token", Store.randomHex(32));
        credentials.addProperty("expiration", store.now() + TOKEN_LIFETIME);
        credentials.addProperty("user_id", req.userId());
        store.insert("upload_tokens", credentials);

        JsonObject token = new JsonObject();
        token.addProperty("service", SERVICE);
        token.addProperty("bucket", BUCKET);
        token.addProperty("endpoint", req.baseUrl());
        token.add("access_key_id", credentials.get("id"));
        token.add("access_key_secret", credentials.get("access_key_secret"));
        token.add("sts_token", credentials.get("sts_token"));
        token.add("expiration", credentials.get("expiration"));
        token.addProperty("expires_in", TOKEN_LIFETIME);
        String folder = ObjectStore.ROOT + "/" + req.userId() + "/";
        token.addProperty("pictures", folder + "pictures");
        token.addProperty("videos", folder + "videos");
        token.addProperty("audios", folder + "audios");
        return token;
    }
}

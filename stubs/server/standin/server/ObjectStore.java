/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the file store behind the
 * upload service (an aliyun OSS-type endpoint) and its CDN. The app's OSS client PUTs each file at
 * /<object key> (this server is a custom domain to it, so no bucket in the path), signed with
 * credentials from MomentRoutes; the reply carries the ETag (MD5) and the CRC-64 the client
 * compares with its own. Files are served back at the same path, where the app asks for them as
 * config.cdns[service].url + "/" + key, with an image style suffix ("!xlarge") that is ignored.
 * The CDN authenticates addresses as the sign-in reply's cdns say (auth, master_key, expire): a
 * signed address carries auth_key=<expiry>-<rand>-<uid>-md5(<path>-<expiry>-<rand>-<uid>-<key>),
 * refused once expired or when the hash doesn't match.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ObjectStore implements Routes {
    /** The first segment of every object key. */
    static final String ROOT = "files";
    /** CRC-64/ECMA-182 as OSS computes it (reflected, initial and final value all ones). */
    private static final long CRC64_POLY = 0xC96C5795D7870F42L;
    /** How long a signed file address lasts, in seconds. */
    static final long SIGNED_URL_LIFETIME = 1800;

    @Override
    public void register(Router r) {
        r.open("PUT", "/" + ROOT + "/*", this::put);
        r.open("GET", "/" + ROOT + "/*", this::get);
    }

    private Object put(Request req) {
        String auth = req.header("Authorization");
        String keyId = auth != null && auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : null;
        JsonObject credentials = req.store.find("upload_tokens", keyId);
        if (credentials == null) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        if (!Store.str(credentials, "sts_token").equals(req.header("x-oss-security-token"))) {
            return ossError(403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        if (Store.num(credentials, "expiration") < req.store.now()) {
            return ossError(403, "SecurityTokenExpired", "The security token you provided has expired.");
        }
        byte[] body = req.body();
        String md5 = req.header("Content-MD5");
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(Store.digest("MD5", body)))) {
            return ossError(400, "InvalidDigest", "The Content-MD5 you specified is not valid.");
        }
        Store.Blob blob = req.store.putObject(ROOT + "/" + req.pathParam("*"), body, req.header("Content-Type"));
        return new Reply(200, null, new byte[0])
                .header("ETag", "\"" + blob.md5 + "\"")
                .header("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)))
                .header("x-oss-request-id", Store.randomHex(12));
    }

    private Object get(Request req) {
        String signature = req.param("auth_key");
        if (signature != null) {
            String[] part = signature.split("-", 4);
            if (part.length < 4 || !part[3].equalsIgnoreCase(Store.digest("MD5",
                    req.path + "-" + part[0] + "-" + part[1] + "-" + part[2] + "-" + req.store.cdnKey))) {
                return new Reply(403, "text/plain", "Access denied: bad signature".getBytes(StandardCharsets.UTF_8));
            }
            if (Long.parseLong(part[0]) < req.store.now()) {
                return new Reply(403, "text/plain", "Access denied: the address has expired".getBytes(StandardCharsets.UTF_8));
            }
        }
        String key = req.pathParam("*");
        int style = key.indexOf('!');
        Store.Blob blob = req.store.getObject(ROOT + "/" + (style < 0 ? key : key.substring(0, style)));
        if (blob == null) {
            throw ApiError.notFound("The file " + key);
        }
        return new Reply(200, blob.contentType != null ? blob.contentType : "application/octet-stream", blob.bytes)
                .header("ETag", "\"" + blob.md5 + "\"");
    }

    /** Stores a file sent with a form (an avatar, a background) and gives its address. */
    static String save(Request req, String folder, Request.Upload file) {
        int dot = file.filename.lastIndexOf('.');
        String key = ROOT + "/" + folder + "/" + Store.randomHex(16) + (dot > 0 ? file.filename.substring(dot) : "");
        req.store.putObject(key, file.bytes, file.contentType);
        return req.baseUrl() + "/" + key;
    }

    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ CRC64_POLY : crc >>> 1;
            }
        }
        return ~crc;
    }

    /** An error as OSS words it: XML the OSS client reads into a ServiceException. */
    private static Reply ossError(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + Store.randomHex(12) + "</RequestId>\n</Error>\n";
        return new Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): a refused request. The
 * reply carries the error body the app reads as ServerError: {type, code, error}.
 */
package standin.server;

import com.google.gson.JsonObject;

public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /** Code of a missing or unknown token: the app signs out and asks to sign in again. */
    public static final int UNAUTHORIZED = 1001;
    public static final int INVALID = 1002;
    public static final int NOT_FOUND = 1004;
    public static final int FORBIDDEN = 1005;

    public final int status;
    public final String type;
    public final int code;

    public ApiError(int status, String type, int code, String error) {
        super(error);
        this.status = status;
        this.type = type;
        this.code = code;
    }

    public static ApiError unauthorized() {
        return new ApiError(401, "unauthorized", UNAUTHORIZED, "Please sign in again.");
    }

    /** 422, the answer to a form that can't be taken as it is. */
    public static ApiError invalid(String type, String error) {
        return new ApiError(422, type, INVALID, error);
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, "not_found", NOT_FOUND, what + " was not found.");
    }

    public static ApiError forbidden(String error) {
        return new ApiError(403, "forbidden", FORBIDDEN, error);
    }

    public JsonObject body() {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("code", code);
        body.addProperty("error", getMessage());
        return body;
    }
}

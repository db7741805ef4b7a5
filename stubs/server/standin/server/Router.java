/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the route table. A pattern
 * is a path under the API base "/<url_add>/" (e.g. "babies/{id}"), or, with a leading "/", a path
 * at the host root as Retrofit resolves it ("/maps/share_location"); a last segment "*" takes
 * the rest of the path. Routes added with user() need the "Authorization: token <t>" header of
 * a signed-in user and answer 401 {code 1001} without it.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router {
    public interface Handler {
        /** Returns a Reply, or anything else to answer 200 with it as JSON. */
        Object handle(Request req) throws Exception;
    }

    private static final class Route {
        final String verb;
        final String[] segments;
        final boolean needsUser;
        final Handler handler;
        final int literals;

        Route(String verb, String[] segments, boolean needsUser, Handler handler) {
            this.verb = verb;
            this.segments = segments;
            this.needsUser = needsUser;
            this.handler = handler;
            int n = 0;
            for (String s : segments) {
                if (!s.startsWith("{") && !s.equals("*")) {
                    n++;
                }
            }
            this.literals = n;
        }
    }

    private final String apiBase;
    private final List<Route> routes = new ArrayList<>();

    Router(String apiBase) {
        this.apiBase = apiBase;
    }

    /** A route anyone may call. */
    public void open(String verb, String pattern, Handler handler) {
        add(verb, pattern, false, handler);
    }

    /** A route for the signed-in user only. */
    public void user(String verb, String pattern, Handler handler) {
        add(verb, pattern, true, handler);
    }

    private void add(String verb, String pattern, boolean needsUser, Handler handler) {
        String full = pattern.startsWith("/") ? pattern.substring(1) : apiBase + "/" + pattern;
        routes.add(new Route(verb, full.split("/"), needsUser, handler));
    }

    Reply dispatch(Request req) throws Exception {
        String[] parts = req.path.replaceAll("^/+", "").split("/");
        Route best = null;
        Map<String, String> bestParams = null;
        for (Route route : routes) {
            if (!route.verb.equals(req.verb)) {
                continue;
            }
            Map<String, String> params = match(route.segments, parts);
            if (params != null && (best == null || route.literals > best.literals)) {
                best = route;
                bestParams = params;
            }
        }
        if (best == null) {
            throw new ApiError(404, "not_found", ApiError.NOT_FOUND, "No route for " + req.verb + " " + req.path + ".");
        }
        req.pathParams.putAll(bestParams);
        synchronized (req.store) {
            req.user = req.store.userForToken(req.token);
            if (best.needsUser && req.user == null) {
                throw ApiError.unauthorized();
            }
            Object result = best.handler.handle(req);
            return result instanceof Reply ? (Reply) result : Reply.json(200, result);
        }
    }

    private static Map<String, String> match(String[] pattern, String[] parts) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("*") && i == pattern.length - 1) {
                if (parts.length <= i) {
                    return null;
                }
                params.put("*", String.join("/", java.util.Arrays.copyOfRange(parts, i, parts.length)));
                return params;
            }
            if (i >= parts.length || parts[i].isEmpty()) {
                return null;
            }
            if (pattern[i].startsWith("{")) {
                params.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
            } else if (!pattern[i].equals(parts[i])) {
                return null;
            }
        }
        return parts.length == pattern.length ? params : null;
    }
}

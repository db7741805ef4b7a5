/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): babies (albums). A user
 * sees the albums of his memberships, each with his relation, relation_type and role in it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;

public class BabyRoutes implements Routes {
    /** The space of an album without VIP, in bytes. */
    static final long FREE_SPACE = 10L * 1024 * 1024 * 1024;
    /** The fields sent as baby[...] that a manager sets. */
    private static final List<String> EDITABLE = Arrays.asList("name", "first_name", "last_name", "gender", "birthday",
            "address", "location", "lnglat", "allow_guest", "access_question", "timeline_visibility", "friend_visibility");

    @Override
    public void register(Router r) {
        r.user("GET", "babies", req -> babiesOf(req.store, req.userId(), "true".equals(req.param("baby_friend"))));
        r.user("POST", "babies", this::create);
        r.user("GET", "babies/{id}", req -> view(req.store, visible(req, req.pathId("id")), req.userId()));
        r.user("PUT", "babies/{id}", this::update);
        r.user("DELETE", "babies/{id}", this::delete);
        r.user("GET", "discovery/family_search", this::familySearch);
    }

    /**
     * FindChildrenServerBean list: a family by its phone (with the children and pets it manages),
     * or a child or pet by the identifier of his album (its QR code).
     */
    private Object familySearch(Request req) {
        Store store = req.store;
        String id = req.required("id");
        long me = req.userId();
        JsonArray found = new JsonArray();
        for (JsonObject baby : store.where("babies", "identifier", id.toUpperCase())) {
            for (JsonObject member : store.where("users", "linked_baby_id", Store.str(baby, "id"))) {
                JsonObject one = new JsonObject();
                one.add("user", FamilyRoutes.member(store, member, me));
                found.add(one);
            }
        }
        JsonObject owner = UserRoutes.findByLogin(store, id, null);
        if (owner != null && !owner.has("_virtual") && Store.num(owner, "id") != me) {
            JsonArray babies = new JsonArray();
            for (JsonObject rel : store.where("relations", "user_id", Store.str(owner, "id"))) {
                JsonObject member = store.find("users", Store.str(rel, "with_user_id"));
                boolean child = FamilyRoutes.CHILD.contains(Store.str(rel, "relation")) || "pet".equals(Store.str(rel, "relation"));
                if (member != null && member.has("_virtual") && child && FamilyRoutes.manages(store, Store.num(owner, "id"), member)) {
                    babies.add(FamilyRoutes.member(store, member, me));
                }
            }
            JsonObject one = new JsonObject();
            one.add("user", FamilyRoutes.member(store, owner, me));
            one.add("babies", babies);
            found.add(one);
        }
        if (found.size() == 0) {
            throw ApiError.notFound("A family or album with " + id);
        }
        return found;
    }

    private Object create(Request req) {
        JsonObject form = req.object("baby");
        String relation = Store.str(form, "relation");
        JsonObject baby = createBaby(req.store, req.userId(), form, relation);
        setPictures(req, baby);
        return Reply.created(view(req.store, baby, req.userId()));
    }

    private Object update(Request req) {
        JsonObject baby = managed(req);
        JsonObject form = req.object("baby");
        apply(baby, form);
        setPictures(req, baby);
        return view(req.store, baby, req.userId());
    }

    private Object delete(Request req) {
        JsonObject baby = managed(req);
        String id = Store.str(baby, "id");
        if (!req.store.where("users", "linked_baby_id", id).isEmpty()) {
            throw ApiError.forbidden("A family member's own album can't be deleted.");
        }
        req.store.table("babies").remove(id);
        for (JsonObject m : req.store.where("memberships", "baby_id", id)) {
            req.store.table("memberships").remove(Store.str(m, "id"));
        }
        return Reply.noContent();
    }

    /** Makes an album with its maker as its manager. */
    static JsonObject createBaby(Store store, long userId, JsonObject fields, String relation) {
        JsonObject baby = new JsonObject();
        apply(baby, fields);
        baby.addProperty("user_id", userId);
        baby.addProperty("identifier", Store.randomHex(4).toUpperCase());
        baby.addProperty("space_used", 0);
        baby.addProperty("total_space", FREE_SPACE);
        baby.addProperty("vip_expiration", 0);
        store.insert("babies", baby);
        join(store, baby, userId, relation, "family", "can_manage");
        return baby;
    }

    /**
     * Gives a user a place in an album (or changes his place): his relation, family or friend, and
     * role. An album he joins goes last in his timeline's order (by the member whose own album it is).
     */
    static JsonObject join(Store store, JsonObject baby, long userId, String relation, String relationType, String role) {
        JsonObject membership = membership(store, Store.str(baby, "id"), userId);
        if (membership == null) {
            membership = new JsonObject();
            membership.addProperty("baby_id", Store.num(baby, "id"));
            membership.addProperty("user_id", userId);
            store.insert("memberships", membership);
            JsonObject user = store.find("users", userId);
            for (JsonObject member : store.where("users", "linked_baby_id", Store.str(baby, "id"))) {
                JsonPrimitive id = new JsonPrimitive(Store.str(member, "id"));
                if (user != null && user.has("timeline_family_ids") && !user.getAsJsonArray("timeline_family_ids").contains(id)) {
                    user.getAsJsonArray("timeline_family_ids").add(id);
                }
            }
        }
        membership.addProperty("relation", relation);
        membership.addProperty("relation_type", relationType);
        membership.addProperty("role", role);
        return membership;
    }

    /** An album's name: that of the member whose own album it is, else its own. */
    static String name(Store store, JsonObject baby) {
        List<JsonObject> members = store.where("users", "linked_baby_id", Store.str(baby, "id"));
        return members.isEmpty() ? Store.str(baby, "name") : Store.str(members.get(0), "display_name");
    }

    /** A member's own album carries his name, gender, birthday and picture. */
    static void mirror(JsonObject baby, JsonObject user) {
        String[][] same = {{"display_name", "name"}, {"gender", "gender"}, {"birthday", "birthday"}};
        for (String[] s : same) {
            if (user.has(s[0])) {
                baby.add(s[1], user.get(s[0]));
            }
        }
        String picture = Store.str(user, "profile_picture");
        if (picture != null) {
            JsonObject model = new JsonObject();
            model.addProperty("original", picture);
            model.addProperty("rounded", picture);
            baby.add("avatar", model);
            baby.addProperty("avatar_rounded", picture);
        }
    }

    private static void apply(JsonObject baby, JsonObject form) {
        for (String key : form.keySet()) {
            if (!EDITABLE.contains(key)) {
                continue;
            }
            if (key.endsWith("_visibility")) {
                baby.addProperty(key, Integer.parseInt(form.get(key).getAsString()));
            } else {
                baby.add(key, form.get(key));
            }
        }
    }

    private static void setPictures(Request req, JsonObject baby) {
        Request.Upload avatar = req.file("baby[avatar]");
        if (avatar != null) {
            String url = ObjectStore.save(req, "avatars", avatar);
            JsonObject model = new JsonObject();
            model.addProperty("original", url);
            model.addProperty("rounded", url);
            baby.add("avatar", model);
            baby.addProperty("avatar_rounded", url);
        }
        Request.Upload background = req.file("baby[background]");
        if (background != null) {
            baby.addProperty("background_raw", ObjectStore.save(req, "backgrounds", background));
        }
    }

    static JsonObject membership(Store store, Object babyId, long userId) {
        for (JsonObject m : store.where("memberships", "baby_id", babyId)) {
            if (Store.num(m, "user_id") == userId) {
                return m;
            }
        }
        return null;
    }

    /** The album, when the signed-in user may see it; else 404, or 403 for a member who may not. */
    static JsonObject visible(Request req, long babyId) {
        JsonObject baby = req.store.find("babies", babyId);
        JsonObject m = membership(req.store, babyId, req.userId());
        if (baby == null || m == null) {
            throw ApiError.notFound("Baby " + babyId);
        }
        if ("cannot_view".equals(Store.str(m, "role"))) {
            throw ApiError.forbidden("You may not see this album.");
        }
        return baby;
    }

    private static JsonObject managed(Request req) {
        JsonObject baby = visible(req, req.pathId("id"));
        if (!"can_manage".equals(Store.str(membership(req.store, req.pathId("id"), req.userId()), "role"))) {
            throw ApiError.forbidden("Only the managers of this album can change it.");
        }
        return baby;
    }

    /** A Baby as one user sees it. */
    static JsonObject view(Store store, JsonObject baby, long viewerId) {
        JsonObject view = Store.view(baby);
        JsonObject m = membership(store, Store.str(baby, "id"), viewerId);
        if (m != null) {
            view.add("relation", m.get("relation"));
            view.add("relation_type", m.get("relation_type"));
            view.add("role", m.get("role"));
        }
        view.addProperty("space_overflow", Store.num(baby, "space_used") > Store.num(baby, "total_space"));
        view.add("moments", EventRoutes.counts(store, Store.str(baby, "id")));
        return view;
    }

    /** The albums of a user's family (and those of friends too, when asked). */
    static JsonArray babiesOf(Store store, long userId, boolean withFriends) {
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("memberships", "user_id", userId)) {
            JsonObject baby = store.find("babies", Store.str(m, "baby_id"));
            if (baby != null && (withFriends || "family".equals(Store.str(m, "relation_type")))) {
                list.add(view(store, baby, userId));
            }
        }
        return list;
    }
}

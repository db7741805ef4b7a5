/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the family tree. A user's
 * relations (his own "myself" place among them) with each member's own album, and the family
 * invitations waiting for him.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FamilyRoutes implements Routes {
    @Override
    public void register(Router r) {
        r.user("GET", "family_relations", this::relations);
        r.user("GET", "family_invitations", req -> invitations(req.store, pendingFor(req.store, req.userId())));
        r.user("PUT", "family_invitations/connect", this::connect);
        r.user("POST", "family_relations", this::create);
    }

    /** The relations that make a member a child of the user who adds him. */
    static final java.util.Set<String> CHILD = new java.util.HashSet<>(java.util.Arrays.asList("son", "daughter", "child"));

    /**
     * A new member without an account of his own (a baby, a pet, a group or lover album) under
     * user_id (the signed-in user when absent): the member with his own album, which its maker
     * manages, and the relations both ways. Without a relation the member is the user's child,
     * and peer_relation is the user's relation to him.
     */
    private Object create(Request req) {
        Store store = req.store;
        long me = req.userId();
        long ownerId = req.param("user_id") == null ? me : req.requiredLong("user_id");
        JsonObject owner = store.find("users", ownerId);
        if (owner == null || ownerId != me && !manages(store, me, owner)) {
            throw ApiError.forbidden("Only a manager of this member can add to his family.");
        }
        JsonObject form = req.object("family_relation");
        JsonObject fields = req.object("user");
        String name = Store.str(fields, "name");
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.invalid("missing_parameter", "user[name] is missing.");
        }
        String gender = Store.str(fields, "gender");
        String relation = Store.str(form, "relation");
        if (relation == null || relation.isEmpty()) {
            relation = "female".equals(gender) ? "daughter" : "male".equals(gender) ? "son" : "child";
        }
        String peer = Store.str(form, "peer_relation");
        JsonObject member = new JsonObject();
        for (String key : new String[]{"gender", "birthday", "nickname", "group_type", "fall_in_love_on", "phone", "phone_code"}) {
            if (fields.has(key)) {
                member.add(key, fields.get(key));
            }
        }
        member.addProperty("name", name.trim());
        member.addProperty("display_name", name.trim());
        member.addProperty("is_baby", CHILD.contains(relation));
        member.addProperty("_virtual", true);
        member.addProperty("creator_relation", peer);
        UserRoutes.createUser(store, member);
        Request.Upload avatar = req.file("user[profile_picture]");
        if (avatar != null) {
            member.addProperty("profile_picture", ObjectStore.save(req, "avatars", avatar));
        }
        JsonObject album = store.find("babies", Store.str(member, "linked_baby_id"));
        BabyRoutes.mirror(album, member);
        BabyRoutes.join(store, album, ownerId, peer != null ? peer : "family", "family", "can_manage");
        if (ownerId != me) {
            BabyRoutes.join(store, album, me, "family", "family", "can_manage");
        }
        JsonObject rel = relate(store, ownerId, Store.num(member, "id"), relation, true);
        rel.addProperty("name", Store.str(form, "name"));
        relate(store, Store.num(member, "id"), ownerId, peer, true);
        return Reply.created(relationView(store, rel, me));
    }

    /** Whether a user manages a member's own album (and so the member). */
    static boolean manages(Store store, long userId, JsonObject member) {
        JsonObject m = BabyRoutes.membership(store, Store.str(member, "linked_baby_id"), userId);
        return m != null && "can_manage".equals(Store.str(m, "role"));
    }

    /** Sets (or makes) the relation of a user to another. */
    static JsonObject relate(Store store, long userId, long withUserId, String relation, boolean family) {
        JsonObject rel = relation(store, userId, withUserId);
        if (rel == null) {
            rel = new JsonObject();
            rel.addProperty("user_id", userId);
            rel.addProperty("with_user_id", withUserId);
            store.insert("relations", rel);
        }
        rel.addProperty("relation", relation);
        rel.addProperty("status", "checked");
        rel.addProperty("family", family);
        return rel;
    }

    /** A UserRelation as the viewer sees it: the relation with its member. */
    static JsonObject relationView(Store store, JsonObject rel, long viewerId) {
        JsonObject view = Store.view(rel);
        JsonObject withUser = member(store, store.find("users", Store.str(rel, "with_user_id")), viewerId);
        withUser.add("relation", rel.get("relation"));
        view.add("with_user", withUser);
        view.add("is_baby", withUser.get("is_baby"));
        view.add("peer_relation", peerRelation(store, rel));
        return view;
    }

    private static com.google.gson.JsonElement peerRelation(Store store, JsonObject rel) {
        JsonObject back = relation(store, Store.num(rel, "with_user_id"), Store.num(rel, "user_id"));
        return back == null ? com.google.gson.JsonNull.INSTANCE : back.get("relation");
    }

    /** UserRelationsServerModel: the user, his relations and, when asked, the invitations he sent. */
    private Object relations(Request req) {
        Store store = req.store;
        long me = req.userId();
        String of = req.param("user_id");
        long userId = of == null || of.isEmpty() ? me : req.requiredLong("user_id");
        JsonObject user = store.find("users", userId);
        if (user == null || userId != me && relation(store, me, userId) == null) {
            throw ApiError.notFound("The family of user " + of);
        }
        JsonArray list = new JsonArray();
        for (JsonObject rel : store.where("relations", "user_id", userId)) {
            list.add(relationView(store, rel, me));
        }
        JsonObject reply = new JsonObject();
        reply.add("user", member(store, user, me));
        reply.add("list", list);
        if ("true".equals(req.param("with_family_invitation"))) {
            List<JsonObject> sent = new ArrayList<>();
            for (JsonObject inv : store.where("invitations", "user_id", userId)) {
                if ("pending".equals(Store.str(inv, "status"))) {
                    sent.add(inv);
                }
            }
            reply.add("family_invitations", invitations(store, sent).get("family_invitations"));
        }
        return reply;
    }

    private Object connect(Request req) {
        List<JsonObject> connected = connect(req.store, req.user(), req.required("connect_id"));
        if (connected.isEmpty()) {
            throw ApiError.notFound("The invitation " + req.param("connect_id"));
        }
        return invitations(req.store, connected);
    }

    /** Gives the pending invitations of an invite link (connect_id) to this user. */
    static List<JsonObject> connect(Store store, JsonObject user, String connectId) {
        List<JsonObject> connected = new ArrayList<>();
        for (JsonObject inv : store.where("invitations", "connect_id", connectId)) {
            if ("pending".equals(Store.str(inv, "status")) && Store.num(inv, "user_id") != Store.num(user, "id")) {
                inv.add("invitee_id", user.get("id"));
                connected.add(inv);
            }
        }
        return connected;
    }

    /** A new user receives the invitations that were sent to his phone number. */
    static void claimByPhone(Store store, JsonObject user) {
        String phone = Store.str(user, "phone");
        for (JsonObject inv : store.table("invitations").values()) {
            if (phone != null && !inv.has("invitee_id") && phone.equals(Store.str(inv, "invitee_phone"))
                    && String.valueOf(Store.str(user, "phone_code")).equals(Store.str(inv, "invitee_phone_code"))) {
                inv.add("invitee_id", user.get("id"));
            }
        }
    }

    static List<JsonObject> pendingFor(Store store, long userId) {
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject inv : store.where("invitations", "invitee_id", userId)) {
            if ("pending".equals(Store.str(inv, "status"))) {
                pending.add(inv);
            }
        }
        return pending;
    }

    static JsonObject relation(Store store, long userId, long withUserId) {
        for (JsonObject rel : store.where("relations", "user_id", userId)) {
            if (Store.num(rel, "with_user_id") == withUserId) {
                return rel;
            }
        }
        return null;
    }

    /** A family member (UserEntity) as the viewer sees him: with his own album and the viewer's role in it. */
    static JsonObject member(Store store, JsonObject user, long viewerId) {
        JsonObject view = UserRoutes.view(user, viewerId);
        JsonObject own = store.find("babies", Store.str(user, "linked_baby_id"));
        if (own != null) {
            view.add("linked_baby", BabyRoutes.view(store, own, viewerId));
            JsonObject m = BabyRoutes.membership(store, Store.str(own, "id"), viewerId);
            if (m != null) {
                view.add("permission_to", m.get("role"));
            }
        }
        JsonObject viewer = store.find("users", viewerId);
        JsonObject mine = viewer == null ? null : BabyRoutes.membership(store, Store.str(viewer, "linked_baby_id"), Store.num(user, "id"));
        if (mine != null) {
            view.add("permission", mine.get("role"));
        }
        JsonObject rel = relation(store, viewerId, Store.num(user, "id"));
        if (rel != null) {
            view.add("relation", rel.get("relation"));
            view.add("family", rel.get("family"));
        }
        view.add("family_group", ChatRoutes.familyGroup(store, user, viewerId));
        view.addProperty("families_count", ChatRoutes.familyCount(store, user));
        return view;
    }

    /** InvitationForFamiHouse: {family_invitations: [...]}, each with its inviter and invitee. */
    static JsonObject invitations(Store store, List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject inv : list) {
            JsonObject view = Store.view(inv);
            JsonObject from = store.find("users", Store.str(inv, "user_id"));
            if (from != null) {
                view.add("user", UserRoutes.view(from, 0));
                view.add("from_user", UserRoutes.view(from, 0));
            }
            JsonObject invitee = store.find("users", Store.str(inv, "invitee_id"));
            if (invitee != null) {
                view.add("invitee", UserRoutes.view(invitee, 0));
            }
            array.add(view);
        }
        JsonObject reply = new JsonObject();
        reply.add("family_invitations", array);
        return reply;
    }
}

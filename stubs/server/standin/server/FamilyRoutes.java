/*
 * Stand-in for the app's backend (server stand-in, see StandInServer): the family tree. A user's
 * relations (his own "myself" place among them) with each member's own album, the family
 * invitations waiting for him, and the relatives of his family he may add (recommendations:
 * user_id, with_user_id, status).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FamilyRoutes implements Routes {
    @Override
    public void register(Router r) {
        r.user("GET", "family_relations", this::relations);
        r.user("GET", "family_invitations", req -> invitations(req.store, pendingFor(req.store, req.userId())));
        r.user("PUT", "family_invitations/connect", this::connect);
        r.user("POST", "family_relations", this::create);
        r.user("GET", "family_relations/user_info", this::familyOf);
        r.user("GET", "family_relations/recommends", this::recommends);
        r.user("POST", "family_invitations", this::invite);
        r.user("PUT", "family_invitations/{id}", this::reply);
        r.user("DELETE", "family_invitations/{id}", this::withdraw);
        r.user("POST", "family_relations/resend", this::resend);
        r.user("PUT", "family_relations/refresh", this::refresh);
        r.user("GET", "user_follows/close_relations", req -> CLOSE_RELATIONS);
    }

    /** RelativeRelationServerModel: the relations a user can pick, by generation, with their names. */
    private static final JsonObject CLOSE_RELATIONS = new JsonObject();

    static {
        String[][][] groups = {
                {{"grandpa", "Grandpa", "爷爷", "爺爺", "1"}, {"grandma", "Grandma", "奶奶", "奶奶", "1"},
                        {"grandpa_law", "Grandpa (mother's side)", "外公", "外公", "1"}, {"grandma_law", "Grandma (mother's side)", "外婆", "外婆", "1"},
                        {"dad", "Dad", "爸爸", "爸爸", "1"}, {"mom", "Mom", "妈妈", "媽媽", "1"},
                        {"uncle", "Uncle", "叔叔", "叔叔", "0"}, {"aunt", "Aunt", "阿姨", "阿姨", "0"}},
                {{"husband", "Husband", "老公", "老公", "1"}, {"wife", "Wife", "老婆", "老婆", "1"},
                        {"brother", "Brother", "兄弟", "兄弟", "1"}, {"sister", "Sister", "姐妹", "姐妹", "1"}},
                {{"son", "Son", "儿子", "兒子", "1"}, {"daughter", "Daughter", "女儿", "女兒", "1"},
                        {"grandson", "Grandson", "孙子", "孫子", "1"}, {"granddaughter", "Granddaughter", "孙女", "孫女", "1"}}};
        String[] names = {"elder_generation", "same_generation", "younger_generation"};
        JsonArray order = new JsonArray();
        for (int g = 0; g < groups.length; g++) {
            JsonArray list = new JsonArray();
            for (String[] r : groups[g]) {
                JsonObject one = new JsonObject();
                one.addProperty("key", r[0]);
                one.addProperty("en", r[1]);
                one.addProperty("zh-CN", r[2]);
                one.addProperty("zh-TW", r[3]);
                one.addProperty("is_direct", "1".equals(r[4]));
                list.add(one);
            }
            CLOSE_RELATIONS.add(names[g], list);
            order.add(names[g]);
        }
        CLOSE_RELATIONS.add("order", order);
    }

    // ---- changes to a member, to a relation, or to a user's place in a member's album

    private static final String[] MEMBER_FIELDS = {"name", "nickname", "gender", "birthday", "fall_in_love_on", "phone", "phone_code"};

    /**
     * op delete: user_id and with_user_id are no longer family (relations both ways, and each one's
     * place in the other's album). A permission: user_id's role in the album of with_user_id (the
     * signed-in user's own without it). Otherwise: with with_user_id, the relation of user_id to
     * him; without it, user_id's own fields (a member the signed-in user manages, or himself) and
     * the signed-in user's relation to him.
     */
    private Object refresh(Request req) {
        Store store = req.store;
        long me = req.userId();
        String userId = field(req, "user_id");
        JsonObject user = store.find("users", userId == null || userId.isEmpty() ? String.valueOf(me) : userId);
        String withUserId = field(req, "with_user_id");
        JsonObject other = withUserId == null ? null : store.find("users", withUserId);
        if (user == null || withUserId != null && other == null) {
            throw ApiError.notFound("User " + (user == null ? userId : withUserId));
        }
        long uid = Store.num(user, "id");
        JsonObject fr = req.object("family_relation");
        if ("delete".equals(field(req, "op"))) {
            long oid = Store.num(other, "id");
            if (uid != me && oid != me && !manages(store, me, user) && !manages(store, me, other)) {
                throw ApiError.forbidden("Only a manager can remove a member.");
            }
            unlink(store, user, other);
            unlink(store, other, user);
            return Reply.noContent();
        }
        if (other == null && fr.has("permission")) {
            other = req.user();
        }
        if (other == null) {
            JsonObject recommended = recommendation(store, me, uid, false);
            if (uid != me && !manages(store, me, user) && recommended != null && fr.has("status")) {
                recommended.add("status", fr.get("status")); // "unchecked": the user turned him down
                return Reply.noContent();
            }
            if (uid != me && !manages(store, me, user)) {
                throw ApiError.forbidden("Only a manager of this member can change him.");
            }
            JsonObject uf = req.object("user");
            for (String key : MEMBER_FIELDS) {
                if (uf.has(key)) {
                    user.add(key, uf.get(key));
                }
            }
            if (uf.has("name")) {
                user.add("display_name", uf.get("name"));
            }
            Request.Upload avatar = req.file("user[profile_picture]");
            if (avatar != null) {
                user.addProperty("profile_picture", ObjectStore.save(req, "avatars", avatar));
            }
            BabyRoutes.mirror(store.find("babies", Store.str(user, "linked_baby_id")), user);
            if (uid == me) {
                JsonObject self = relation(store, me, me);
                return self != null ? relationView(store, self, me) : member(store, user, me);
            }
            JsonObject rel = relation(store, me, uid);
            if (rel == null) {
                rel = relate(store, me, uid, Store.str(fr, "relation"), true);
            }
            change(rel, fr);
            return relationView(store, rel, me);
        }
        long oid = Store.num(other, "id");
        if (fr.has("permission")) {
            if (oid != me && !manages(store, me, other)) {
                throw ApiError.forbidden("Only a manager of this album can change who may do what.");
            }
            JsonObject m = BabyRoutes.membership(store, Store.str(other, "linked_baby_id"), uid);
            JsonObject rel = relation(store, oid, uid);
            if (m == null || rel == null) {
                throw ApiError.notFound("User " + uid + " in this album");
            }
            m.add("role", fr.get("permission"));
            return relationView(store, rel, me);
        }
        if (uid != me && oid != me && !manages(store, me, user)) {
            throw ApiError.forbidden("Only a manager of this member can change his relations.");
        }
        JsonObject rel = relation(store, uid, oid);
        if (rel == null) {
            throw ApiError.notFound("The relation of " + uid + " to " + oid);
        }
        change(rel, fr);
        return relationView(store, rel, me);
    }

    private static void change(JsonObject rel, JsonObject fr) {
        for (String key : new String[]{"relation", "name", "status", "family", "partner", "do_not_disturb"}) {
            if (fr.has(key)) {
                rel.add(key, fr.get(key));
            }
        }
    }

    /** Takes one user out of another's family: the relation and his place in the other's album. */
    private static void unlink(Store store, JsonObject from, JsonObject user) {
        JsonObject rel = relation(store, Store.num(from, "id"), Store.num(user, "id"));
        if (rel != null) {
            store.table("relations").remove(Store.str(rel, "id"));
        }
        JsonObject m = BabyRoutes.membership(store, Store.str(from, "linked_baby_id"), Store.num(user, "id"));
        if (m != null) {
            store.table("memberships").remove(Store.str(m, "id"));
        }
    }

    // ---- invitations: a user shares albums with another (babies), or asks to join another's (invitee_babies)

    private static String field(Request req, String name) {
        if (req.param(name) != null) {
            return req.param(name);
        }
        JsonElement body = req.json();
        return body != null && body.isJsonObject() ? Store.str(body.getAsJsonObject(), name) : null;
    }

    private static JsonArray list(JsonObject form, String name) {
        JsonElement e = form.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private Object invite(Request req) {
        Store store = req.store;
        long me = req.userId();
        JsonObject form = req.object("family_invitation");
        String inviteeId = Store.str(form, "invitee_id");
        // MemberPendingPageActivity asks again for a member who is still only an invitation
        if (inviteeId != null && store.find("users", inviteeId) == null) {
            JsonObject pending = store.find("invitations", inviteeId);
            if (pending == null || Store.num(pending, "user_id") != me || !"pending".equals(Store.str(pending, "status"))) {
                throw ApiError.notFound("User " + inviteeId);
            }
            return resent(req, pending);
        }
        JsonObject inv = new JsonObject();
        inv.addProperty("user_id", me);
        JsonObject invitee = inviteeId != null ? store.find("users", inviteeId) : null;
        String phone = field(req, "phone");
        if (invitee == null && phone != null && !phone.isEmpty()) {
            invitee = UserRoutes.findByLogin(store, phone, field(req, "phone_code"));
            inv.addProperty("invitee_phone", phone.replaceAll("[^0-9]", ""));
            inv.addProperty("invitee_phone_code", String.valueOf(field(req, "phone_code")).replaceAll("[^0-9]", ""));
        }
        if (invitee != null) {
            if (Store.num(invitee, "id") == me) {
                throw ApiError.invalid("invalid_invitee", "You can't invite yourself.");
            }
            inv.add("invitee_id", invitee.get("id"));
        }
        boolean family = !form.has("family") || !"false".equals(Store.str(form, "family"));
        inv.addProperty("family", family);
        inv.addProperty("relation", Store.str(form, "relation"));
        inv.addProperty("permission", Store.str(form, "permission") != null ? Store.str(form, "permission") : family ? "can_upload" : "can_view");
        inv.addProperty("note", Store.str(form, "note"));
        inv.addProperty("source", Store.str(form, "source"));
        inv.addProperty("only_share_babies", "true".equals(Store.str(form, "only_share_babies")));
        JsonArray babies = list(form, "babies");
        String onBehalf = field(req, "user_id");
        if (babies.size() == 0 && onBehalf != null && Long.parseLong(onBehalf) != me) {
            JsonObject one = new JsonObject();
            one.addProperty("id", Long.parseLong(onBehalf));
            babies.add(one);
        }
        for (JsonElement b : babies) {
            JsonObject member = store.find("users", Store.str(b.getAsJsonObject(), "id"));
            if (member == null || Store.num(member, "id") != me && !manages(store, me, member)) {
                throw ApiError.forbidden("Only a manager of an album can share it.");
            }
        }
        inv.add("babies", babies);
        JsonArray asked = new JsonArray();
        for (JsonElement b : list(form, "invitee_babies")) {
            JsonObject member = store.find("users", Store.str(b.getAsJsonObject(), "id"));
            if (member == null || invitee == null || Store.num(member, "id") != Store.num(invitee, "id")
                    && !manages(store, Store.num(invitee, "id"), member)) {
                throw ApiError.invalid("invalid_baby", "That child is not in the family you asked.");
            }
            JsonObject one = new JsonObject();
            one.add("id", member.get("id"));
            asked.add(one);
        }
        inv.add("invitee_babies", asked);
        inv.addProperty("status", "pending");
        inv.addProperty("connect_id", "bebe#" + Store.randomHex(6) + "#memo");
        store.insert("invitations", inv);
        // the family of each album it shares (the inviter's own when it names none) hears of it
        List<JsonObject> albums = new ArrayList<>();
        for (JsonElement b : babies) {
            albums.add(store.find("babies", Store.str(store.find("users", Store.str(b.getAsJsonObject(), "id")), "linked_baby_id")));
        }
        if (babies.size() == 0 && asked.size() == 0) {
            albums.add(store.find("babies", Store.str(req.user(), "linked_baby_id")));
        }
        JsonObject invited = invitee(store, inv, me);
        String name = Store.str(invited, "display_name") != null ? Store.str(invited, "display_name") : Store.str(invited, "phone");
        for (JsonObject album : albums) {
            JsonObject notice = SettingRoutes.notification("family", "member_create", Store.str(req.user(), "display_name")
                    + " invited " + name + " to " + BabyRoutes.name(store, album), "soltefen://tabs/family");
            notice.add("with_user", invited);
            SettingRoutes.notifyAlbum(store, album, me, notice);
        }
        return Reply.created(message(req, inv));
    }

    /** MemberInvitationBean: the text the inviter sends (by SMS or any app), with the invitation's link and code. */
    private static JsonObject message(Request req, JsonObject inv) {
        JsonObject from = req.store.find("users", Store.str(inv, "user_id"));
        String url = req.baseUrl() + "/invitations/" + Store.str(inv, "connect_id");
        JsonObject reply = new JsonObject();
        reply.addProperty("title", Store.str(from, "display_name") + " invites you to the family album");
        reply.addProperty("content", "Open the app and paste the code " + Store.str(inv, "connect_id"));
        reply.addProperty("url", url);
        reply.addProperty("avatar", Store.str(from, "profile_picture"));
        reply.addProperty("short_message", reply.get("title").getAsString() + ": " + url + " " + Store.str(inv, "connect_id"));
        reply.add("family_invitation", invitationView(req.store, inv));
        return reply;
    }

    /** Sends a pending invitation again: the invitee's phone gets its text once more. */
    private Object resent(Request req, JsonObject inv) {
        inv.addProperty("resent_at", req.store.now());
        String phone = Store.str(inv, "invitee_phone");
        JsonObject reply = message(req, inv);
        if (phone != null) {
            System.out.println("[stand-in] SMS to " + UserRoutes.phoneKey(Store.str(inv, "invitee_phone_code"), phone) + ": "
                    + reply.get("short_message").getAsString());
        }
        return reply;
    }

    /** family_relations/resend: the pending invitations from user_id (me or a member I manage) to with_user_id. */
    private Object resend(Request req) {
        JsonObject from = req.store.find("users", req.required("user_id"));
        if (from == null || Store.num(from, "id") != req.userId() && !manages(req.store, req.userId(), from)) {
            throw ApiError.forbidden("Only a manager of this member can invite for him.");
        }
        String to = req.required("with_user_id");
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject inv : req.store.where("invitations", "user_id", req.userId())) {
            if ("pending".equals(Store.str(inv, "status")) && (to.equals(Store.str(inv, "invitee_id")) || to.equals(Store.str(inv, "id")))) {
                resent(req, inv);
                sent.add(inv);
            }
        }
        if (sent.isEmpty()) {
            throw ApiError.notFound("A pending invitation to " + to);
        }
        return Reply.noContent();
    }

    /** The invitee accepts or declines; for a request to join (invitee_babies) the invitee is the children's manager. */
    private Object reply(Request req) {
        Store store = req.store;
        JsonObject inv = store.find("invitations", req.pathParam("id"));
        long me = req.userId();
        if (inv == null || !answers(store, inv, me) && Store.num(inv, "user_id") != me) {
            throw ApiError.notFound("Invitation " + req.pathParam("id"));
        }
        if (!"pending".equals(Store.str(inv, "status"))) {
            throw ApiError.invalid("invitation_processed", "This invitation was already answered.");
        }
        if (!answers(store, inv, me)) {
            throw ApiError.forbidden("Only the invited user can answer.");
        }
        JsonObject form = req.object("family_invitation");
        String status = Store.str(form, "status");
        if ("accepted".equals(status)) {
            Set<String> before = new HashSet<>(store.table("memberships").keySet());
            accept(store, inv, me, Store.str(form, "peer_relation"), Store.str(form, "peer_permission"));
            // the family of each album someone joined hears of him
            for (JsonObject m : new ArrayList<>(store.table("memberships").values())) {
                JsonObject album = store.find("babies", Store.str(m, "baby_id"));
                JsonObject joiner = store.find("users", Store.str(m, "user_id"));
                if (!before.contains(Store.str(m, "id")) && album != null && joiner != null) {
                    JsonObject notice = SettingRoutes.notification("family", "member_join", Store.str(joiner, "display_name")
                            + " joined " + BabyRoutes.name(store, album), "soltefen://tabs/family");
                    notice.add("with_user", member(store, joiner, Store.num(inv, "user_id")));
                    SettingRoutes.notifyAlbum(store, album, Store.num(joiner, "id"), notice);
                }
            }
        } else if (!"rejected".equals(status)) {
            throw ApiError.invalid("invalid_status", "family_invitation[status] is accepted or rejected.");
        }
        inv.addProperty("status", status);
        inv.addProperty("peer_relation", Store.str(form, "peer_relation"));
        inv.addProperty("peer_permission", Store.str(form, "peer_permission"));
        return invitationView(store, inv);
    }

    /**
     * An invitation accepted: the invitee joins the albums shared with him (the inviter's own when
     * none is named) and the inviter and invitee are related both ways; a request to join: the
     * inviter joins the invitee's children (the invitee being the one who answers: for a child
     * without an account, his manager). peerPermission is the role the invitee gives back.
     */
    static void accept(Store store, JsonObject inv, long answerer, String peerRelation, String peerPermission) {
        long sender = Store.num(inv, "user_id");
        long invitee = answerer;
        boolean family = !"false".equals(Store.str(inv, "family"));
        String type = family ? "family" : "friend";
        String role = Store.str(inv, "permission");
        JsonArray asked = list(inv, "invitee_babies");
        if (asked.size() > 0) {
            for (JsonElement b : asked) {
                JsonObject member = store.find("users", Store.str(b.getAsJsonObject(), "id"));
                share(store, member, sender, Store.str(inv, "relation"), type,
                        peerPermission != null ? peerPermission : family ? "can_upload" : "can_view", invitee);
            }
            return;
        }
        JsonArray babies = list(inv, "babies");
        if (babies.size() == 0) {
            share(store, store.find("users", sender), invitee, Store.str(inv, "relation"), type, role, sender);
        }
        for (JsonElement b : babies) {
            JsonObject one = b.getAsJsonObject();
            JsonObject member = store.find("users", Store.str(one, "id"));
            String relation = Store.str(one, "relation") != null ? Store.str(one, "relation") : Store.str(inv, "relation");
            share(store, member, invitee, relation, type, Store.str(one, "permission") != null ? Store.str(one, "permission") : role, sender);
        }
        if (!"true".equals(Store.str(inv, "only_share_babies"))) {
            relate(store, sender, invitee, Store.str(inv, "relation"), family);
            relate(store, invitee, sender, peerRelation, family);
            if (peerPermission != null) {
                JsonObject own = store.find("babies", Store.str(store.find("users", invitee), "linked_baby_id"));
                BabyRoutes.join(store, own, sender, peerRelation, type, peerPermission);
            }
        }
    }

    /**
     * Gives a user a place in a member's album, and the member a place in his family: the user
     * sees the member as the one who shared it sees him (son, pet, group_album...).
     */
    private static void share(Store store, JsonObject member, long userId, String relation, String type, String role, long through) {
        JsonObject album = store.find("babies", Store.str(member, "linked_baby_id"));
        long memberId = Store.num(member, "id");
        BabyRoutes.join(store, album, userId, relation, type, role);
        if (memberId != through) {
            JsonObject seen = relation(store, through, memberId);
            relate(store, userId, memberId, seen != null ? Store.str(seen, "relation") : "relative", "family".equals(type));
            relate(store, memberId, userId, relation, "family".equals(type));
        }
    }

    /** The inviter takes his invitation back, or the invitee drops it. */
    private Object withdraw(Request req) {
        JsonObject inv = req.store.find("invitations", req.pathParam("id"));
        long me = req.userId();
        if (inv == null || Store.num(inv, "user_id") != me && !answers(req.store, inv, me)) {
            throw ApiError.notFound("Invitation " + req.pathParam("id"));
        }
        inv.addProperty("status", Store.num(inv, "user_id") == me ? "cancelled" : "rejected");
        return Reply.noContent();
    }

    // ---- a member's family (FamilyRelation)

    /** A member with the users of his album (families) and those still invited to it (pending_families). */
    private Object familyOf(Request req) {
        Store store = req.store;
        long me = req.userId();
        JsonObject user = store.find("users", req.required("user_id"));
        JsonObject album = user == null ? null : store.find("babies", Store.str(user, "linked_baby_id"));
        if (album == null || BabyRoutes.membership(store, Store.str(album, "id"), me) == null && relation(store, me, Store.num(user, "id")) == null
                && !invitedTo(store, me, Store.num(user, "id"))) {
            throw ApiError.notFound("The family of user " + req.param("user_id"));
        }
        long memberId = Store.num(user, "id");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", memberId);
        reply.add("user", member(store, user, me));
        JsonObject rel = relation(store, me, memberId);
        if (rel != null) {
            reply.add("relation", rel.get("relation"));
            reply.add("name", rel.get("name"));
            reply.add("family", rel.get("family"));
        }
        reply.add("is_baby", user.get("is_baby"));
        reply.add("group_type", user.get("group_type"));
        reply.add("creator_id", album.get("user_id"));
        JsonArray families = new JsonArray();
        for (JsonObject m : store.where("memberships", "baby_id", Store.str(album, "id"))) {
            long id = Store.num(m, "user_id");
            if (id == memberId && user.has("_virtual")) {
                continue;
            }
            JsonObject view = member(store, store.find("users", id), me);
            view.add("relation", m.get("relation"));
            view.add("permission", m.get("role"));
            families.add(view);
        }
        reply.add("families", families);
        JsonArray pending = new JsonArray();
        for (JsonObject inv : store.where("invitations", "status", "pending")) {
            for (JsonElement b : list(inv, "babies")) {
                if (Store.num(b.getAsJsonObject(), "id") == memberId) {
                    pending.add(invitee(store, inv, me));
                }
            }
        }
        reply.add("pending_families", pending);
        return reply;
    }

    /** Whether a pending invitation to this user shares the member's album. */
    private static boolean invitedTo(Store store, long userId, long memberId) {
        for (JsonObject inv : pendingFor(store, userId)) {
            for (JsonElement b : list(inv, "babies")) {
                if (Store.num(b.getAsJsonObject(), "id") == memberId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The invited user as a member, or, while he has no account, his phone under the invitation's id. */
    static JsonObject invitee(Store store, JsonObject inv, long viewerId) {
        JsonObject user = store.find("users", Store.str(inv, "invitee_id"));
        if (user != null) {
            return member(store, user, viewerId);
        }
        JsonObject view = new JsonObject();
        view.add("id", inv.get("id"));
        view.add("phone", inv.get("invitee_phone"));
        view.add("phone_code", inv.get("invitee_phone_code"));
        view.add("relation", inv.get("relation"));
        return view;
    }

    /** An invitation as the app reads it (InvitationForFamiHouse.Invitation, FamilyInvitation). */
    static JsonObject invitationView(Store store, JsonObject inv) {
        JsonObject view = Store.view(inv);
        JsonObject from = store.find("users", Store.str(inv, "user_id"));
        view.add("user", UserRoutes.view(from, 0));
        view.add("from_user", UserRoutes.view(from, 0));
        JsonObject invitee = invitee(store, inv, Store.num(inv, "user_id"));
        view.add("invitee", invitee);
        view.add("babies", babies(store, list(inv, "babies")));
        view.add("invitee_babies", babies(store, list(inv, "invitee_babies")));
        JsonArray shared = list(inv, "babies");
        if (shared.size() == 1) {
            view.add("group_summary", summary(store, store.find("users", Store.str(shared.get(0).getAsJsonObject(), "id")), Store.num(inv, "user_id")));
        }
        view.addProperty("is_child", store.find("users", Store.str(inv, "invitee_id")) != null
                && "true".equals(Store.str(store.find("users", Store.str(inv, "invitee_id")), "is_baby")));
        return view;
    }

    /** GroupSummary of the one album an invitation shares: its kind, name and its members' pictures. */
    private static JsonObject summary(Store store, JsonObject member, long senderId) {
        JsonObject rel = relation(store, senderId, Store.num(member, "id"));
        String kind = Store.str(member, "group_type");
        if (kind == null) {
            kind = rel != null && "pet".equals(Store.str(rel, "relation")) ? "pet" : "true".equals(Store.str(member, "is_baby")) ? "baby" : "other";
        }
        JsonArray names = new JsonArray();
        int count = 0;
        for (JsonObject m : store.where("memberships", "baby_id", Store.str(member, "linked_baby_id"))) {
            JsonObject user = store.find("users", Store.str(m, "user_id"));
            if (user != null && !user.has("_virtual")) {
                count++;
                if (Store.str(user, "profile_picture") != null) {
                    names.add(Store.str(user, "profile_picture"));
                }
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("group_type", kind);
        summary.add("name", member.get("display_name"));
        summary.add("members", names);
        summary.addProperty("members_count", count);
        summary.add("created_at", member.get("created_at"));
        return summary;
    }

    /** InviteBabyPermissionBean list: each shared member with his name, picture and birthday. */
    private static JsonArray babies(Store store, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement b : ids) {
            JsonObject one = b.getAsJsonObject().deepCopy();
            JsonObject member = store.find("users", Store.str(one, "id"));
            if (member != null) {
                one.add("name", member.get("display_name"));
                one.add("profile_picture", member.get("profile_picture"));
                one.add("birthday", member.get("birthday"));
            }
            out.add(one);
        }
        return out;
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

    /**
     * UserRelationsServerModel: the users the user may add, the family and friends of his family
     * (accepted relations, both steps) he has no relation and no open invitation with and didn't
     * turn down, each as a relative, with who brings him in (reason).
     */
    private Object recommends(Request req) {
        Store store = req.store;
        long me = req.userId();
        Set<Long> known = new HashSet<>();
        known.add(me);
        for (JsonObject rel : store.table("relations").values()) {
            if (Store.num(rel, "user_id") == me || Store.num(rel, "with_user_id") == me) {
                known.add(Store.num(rel, Store.num(rel, "user_id") == me ? "with_user_id" : "user_id"));
            }
        }
        for (JsonObject inv : store.where("invitations", "status", "pending")) {
            if (Store.num(inv, "user_id") == me || Store.num(inv, "invitee_id") == me) {
                known.add(Store.num(inv, Store.num(inv, "user_id") == me ? "invitee_id" : "user_id"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject mine : store.where("relations", "user_id", me)) {
            JsonObject through = store.find("users", Store.str(mine, "with_user_id"));
            if (through == null || Store.num(through, "id") == me || !"checked".equals(Store.str(mine, "status"))) {
                continue;
            }
            for (JsonObject theirs : store.where("relations", "user_id", Store.num(through, "id"))) {
                JsonObject user = store.find("users", Store.str(theirs, "with_user_id"));
                if (user == null || user.has("_virtual") || !"checked".equals(Store.str(theirs, "status"))
                        || !known.add(Store.num(user, "id"))) {
                    continue;
                }
                JsonObject rec = recommendation(store, me, Store.num(user, "id"), true);
                if ("unchecked".equals(Store.str(rec, "status"))) {
                    continue;
                }
                JsonObject view = Store.view(rec);
                view.addProperty("relation", "relative");
                view.addProperty("family", false);
                view.addProperty("reason", Store.str(through, "display_name")
                        + ("true".equals(Store.str(theirs, "family")) ? "'s family" : "'s friend"));
                view.add("with_user", member(store, user, me));
                list.add(view);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** The server's recommendation of a user to another (status pending, or unchecked once turned down). */
    private static JsonObject recommendation(Store store, long userId, long withUserId, boolean make) {
        for (JsonObject rec : store.where("recommendations", "user_id", userId)) {
            if (Store.num(rec, "with_user_id") == withUserId) {
                return rec;
            }
        }
        if (!make) {
            return null;
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("user_id", userId);
        rec.addProperty("with_user_id", withUserId);
        rec.addProperty("status", "pending");
        return store.insert("recommendations", rec);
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

    /** The invitations waiting for a user's answer: his own, and those to the children he manages. */
    static List<JsonObject> pendingFor(Store store, long userId) {
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject inv : store.where("invitations", "status", "pending")) {
            if (answers(store, inv, userId)) {
                pending.add(inv);
            }
        }
        return pending;
    }

    /** The invitee answers, or for a child without an account of his own, his managers. */
    private static boolean answers(Store store, JsonObject inv, long userId) {
        JsonObject invitee = store.find("users", Store.str(inv, "invitee_id"));
        return invitee != null && (Store.num(invitee, "id") == userId || invitee.has("_virtual") && manages(store, userId, invitee));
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
            array.add(invitationView(store, inv));
        }
        JsonObject reply = new JsonObject();
        reply.add("family_invitations", array);
        return reply;
    }
}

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
            JsonObject view = Store.view(rel);
            view.add("with_user", member(store, store.find("users", Store.str(rel, "with_user_id")), me));
            list.add(view);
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
                view.add("permission", m.get("role"));
            }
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

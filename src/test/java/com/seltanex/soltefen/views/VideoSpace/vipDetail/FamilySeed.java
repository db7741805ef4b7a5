package com.seltanex.soltefen.views.VideoSpace.vipDetail;

import com.google.gson.JsonObject;

import standin.server.Store;

/** A child in a user's family, as the family part's screens leave it on the server. */
final class FamilySeed {
    private FamilySeed() {
    }

    static JsonObject child(Store store, long parentId, String name) {
        JsonObject child = new JsonObject();
        child.addProperty("display_name", name);
        store.insert("users", child);
        long childId = child.get("id").getAsLong();
        JsonObject baby = new JsonObject();
        baby.addProperty("name", name);
        baby.addProperty("user_id", parentId);
        baby.addProperty("space_used", 0);
        baby.addProperty("total_space", 10L << 30);
        baby.addProperty("vip_expiration", 0);
        store.insert("babies", baby);
        child.add("linked_baby_id", baby.get("id"));
        for (long member : new long[]{parentId, childId}) {
            JsonObject m = new JsonObject();
            m.add("baby_id", baby.get("id"));
            m.addProperty("user_id", member);
            m.addProperty("relation", member == parentId ? "mom" : "myself");
            m.addProperty("relation_type", "family");
            m.addProperty("role", "can_manage");
            store.insert("memberships", m);
        }
        JsonObject rel = new JsonObject();
        rel.addProperty("user_id", parentId);
        rel.addProperty("with_user_id", childId);
        rel.addProperty("relation", "daughter");
        rel.addProperty("status", "checked");
        rel.addProperty("family", true);
        store.insert("relations", rel);
        return child;
    }
}

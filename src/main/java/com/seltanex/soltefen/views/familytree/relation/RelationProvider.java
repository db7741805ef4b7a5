/*
 * Holds the family-tree relation catalogue as one shared instance. init() first tries the list
 * cached in shared preferences and otherwise fetches it from the server, while
 * getRelativeRelations() refetches whenever the list is empty or the last fetch is more than a day
 * old. Each server response goes through processDatas, which rebuilds both the ordered display
 * list and the key-to-model lookup map, then writes the list back to preferences as JSON. The
 * lookup map answers isRelativeRelation and getRelativeDisplay. Separately, fixed arrays of direct
 * relation keys are chosen by the user's age and registration flag.
 */
package com.seltanex.soltefen.views.familytree.relation;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.relation.bean.RelationModel;
import com.seltanex.soltefen.views.familytree.relation.bean.RelativeRelationServerModel;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 加载关系列表
 */
public class RelationProvider {

    /**
     * Ordered list for display, which may include header entries that mark generation groups; null
     * until it is loaded from the cache or the server.
     */
    private List<RelationModel> relationModels;
    /**
     * Keys offered to users older than 50, as decided by isOlderUser.
     */
    private final String[] directKeysForOld;
    /**
     * Registered variant of the older-user keys, without the parents-in-law keys.
     */
    private final String[] directKeysForOldRegisted;
    private final String[] directKeys;
    private final String[] directKeysRegisted;
    /**
     * Maps relation key to model; processDatas clears and refills it, while initRelationMap only
     * adds to it.
     */
    private final HashMap<String, RelationModel> relativeRelations;

    //这个标签不要乱改否则需要处理旧的本地数据问题
    public static final String TAG_RELATIVE_RELATION = "tag_relative_relation";
    /**
     * Preference key for the epoch-millisecond time of the last successful server fetch, read by
     * isOverOneDay.
     */
    public static final String LAST_GET_RELATIVE_RELATION_TIME = "LAST_GET_RELATIVE_RELATION_TIME";

    private RelationProvider(){
        // The gender tests below run once, when the singleton is constructed, so the parent-in-law
        // keys (gonggong/popo for female users, yuefu/yuemu otherwise and when no user is present)
        // reflect the user at that moment.
        directKeysForOld = new String[] {
                "partner", "son", "daughter", "grandson", "granddaughter",
                "grandson_law", "granddaughter_law", "daughter_law", "son_law", "dad", "mom", "brother", "sister",
                (UserProvider.getUser() != null && UserProvider.getUser().isFemale())? "dad_law_gonggong" : "dad_law_yuefu", (UserProvider.getUser() != null && UserProvider.getUser().isFemale())? "mom_law_popo":"mom_law_yuemu", "grandpa", "grandma", "grandpa_law", "grandma_law",
                "pet"
        };
        //这个没有岳父岳母
        directKeysForOldRegisted = new String[] {
                "partner", "son", "daughter", "grandson", "granddaughter",
                "grandson_law", "granddaughter_law", "daughter_law", "son_law",
                "pet"
        };
        directKeys = new String[] {
                "partner", "child", "dad", "mom", "brother", "sister",
                (UserProvider.getUser() != null && UserProvider.getUser().isFemale())? "dad_law_gonggong" : "dad_law_yuefu", (UserProvider.getUser() != null && UserProvider.getUser().isFemale())? "mom_law_popo":"mom_law_yuemu", "grandpa", "grandma", "grandpa_law", "grandma_law",
                "daughter_law", "son_law", "grandson", "granddaughter", "grandson_law", "granddaughter_law",
                "pet"
        };
        directKeysRegisted = new String[] {
                "partner", "child", "dad", "mom", "brother", "sister",
                (UserProvider.getUser() != null && UserProvider.getUser().isFemale())? "dad_law_gonggong" : "dad_law_yuefu", (UserProvider.getUser() != null && UserProvider.getUser().isFemale())? "mom_law_popo":"mom_law_yuemu",
                "pet"
        };

        relativeRelations = new HashMap<>();
    }

    /**
     * The JVM initializes this holder class on first access, so the provider is built lazily on
     * the first getInstance call and only once.
     */
    private static class SingleTon {
        public static RelationProvider instance = new RelationProvider();
    }

    public static RelationProvider getInstance() {
        return SingleTon.instance;
    }

    public void init() {
        // A null or empty stored string leaves relationModels unchanged, so the emptiness check
        // below decides whether a fetch is needed.
        String relationJson = SharedPreferenceProvider.getInstance().getAppSPString(TAG_RELATIVE_RELATION, null);
        if (!TextUtils.isEmpty(relationJson)) {
            relationModels = Global.getGson().fromJson(relationJson, new TypeToken<List<RelationModel>>() {}.getType());
        }

        if (relationModels == null || relationModels.size() == 0) {
            // No listener is passed here, so the fetched data only fills the fields and the cache.
            loadFromServer(null);
        } else {
            initRelationMap();
        }
    }

    private boolean isOlderUser() {
        // The test is strictly over 50: a user aged 50, or one with no age, gets the standard
        // lists.
        return UserProvider.getUser() != null && UserProvider.getUser().getAge() != null && UserProvider.getUser().getAge() > 50;
    }

    public List<String> getDirectRelations(boolean isRegisted) {
        if (isOlderUser()) {
            // Arrays.asList wraps the array in a fixed-size view, so callers cannot add or remove
            // entries.
            return Arrays.asList(isRegisted ? directKeysForOldRegisted : directKeysForOld);
        } else {
            return Arrays.asList(isRegisted ? directKeysRegisted : directKeys);
        }
    }

    public boolean isRelativeRelation(String tagRelation) {
        return relativeRelations != null && relativeRelations.containsKey(tagRelation);
    }

    public String getRelativeDisplay(String tagRelation) {
        // Unknown keys fall back to the raw key itself; for example, "partner" with no map entry
        // returns "partner".
        return relativeRelations != null && relativeRelations.get(tagRelation) != null ? relativeRelations.get(tagRelation).getDisplayName() : tagRelation;
    }

    public void getRelativeRelations(OnGetRelationListener listener) {
        // Empty or stale data triggers a fetch; otherwise the cached list is delivered
        // synchronously, rebuilding the map first when only the list was restored.
        if (relationModels == null || relationModels.size() <= 0 || isOverOneDay()) {
            loadFromServer(listener);
        } else {
            if (relativeRelations == null || relativeRelations.size() == 0) {
                initRelationMap();
            }
            if (null != listener) {
                listener.onRelationGet(relationModels);
            }
        }
    }

    private void loadFromServer(OnGetRelationListener listener) {
        FamilyServerFactory.getRelativeRelationList(new THDataCallback<RelativeRelationServerModel>() {
            @Override
            public void dataLoadSuccess(int code, RelativeRelationServerModel model) {
                // The fetch time is recorded before the model is processed, so it is set even when
                // processDatas returns early on a null model.
                SharedPreferenceProvider.getInstance().putAppSPLong(LAST_GET_RELATIVE_RELATION_TIME, System.currentTimeMillis());
                processDatas(model);
                if (null != listener)   listener.onRelationGet(relationModels);
            }

            @Override
            public void dataLoadFail(int code, ServerError e) {
                // On failure the listener is never called and only a toast is shown; the stored
                // time is left unchanged, so the next call fetches again.
                THToast.show(R.string.prompt_loading_failed);
            }
        });
    }

    private boolean isOverOneDay() {
        long lastGetTime = SharedPreferenceProvider.getInstance().getAppSPLong(LAST_GET_RELATIVE_RELATION_TIME, 0);
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int; with no stored time the default 0
        // makes this true and forces a fetch.
        return System.currentTimeMillis() - lastGetTime > 24*60*60*1000;
    }

    public void initRelationMap() {
        // Requires relationModels to be non-null; entries are added without clearing, so a key
        // seen twice keeps the later model.
        for (RelationModel relation : relationModels) {
            relativeRelations.put(relation.relationKey, relation);
        }
    }

    private void processDatas(RelativeRelationServerModel data) {
        if (data == null) return;
        if (relationModels == null) {
            relationModels = new ArrayList<>();
        } else{
            relationModels.clear();
        }
        relativeRelations.clear();

        // The order-based list from the server takes precedence: if it yields entries they are
        // used as they are, with no headers added here.
        List<RelationModel> tempRelationModels = data.getRelativeRelations();
        if (null != tempRelationModels && tempRelationModels.size() > 0) {
            for (RelationModel model : tempRelationModels) {
                relativeRelations.put(model.relationKey, model);
            }
            relationModels.addAll(tempRelationModels);
        } else{
            if (data.elder_generation != null && data.elder_generation.size() > 0) {
                for (RelationModel model : data.elder_generation) {
                    relativeRelations.put(model.relationKey, model);
                }
                // In this fallback path each non-empty generation group gets a header first, in
                // the fixed order elder (1), same (0), younger (-1), matching getHeaderTitle.
                RelationModel header = RelationModel.newBuilder().isHeader(true).generation(1).build();
                relationModels.add(header);
                relationModels.addAll(data.elder_generation);
            }
            if (data.same_generation != null && data.same_generation.size() > 0) {
                for (RelationModel model : data.same_generation) {
                    relativeRelations.put(model.relationKey, model);
                }
                RelationModel header = RelationModel.newBuilder().isHeader(true).generation(0).build();
                relationModels.add(header);
                relationModels.addAll(data.same_generation);
            }
            if (data.younger_generation != null && data.younger_generation.size() > 0) {
                for (RelationModel model : data.younger_generation) {
                    relativeRelations.put(model.relationKey, model);
                }
                RelationModel header = RelationModel.newBuilder().isHeader(true).generation(-1).build();
                relationModels.add(header);
                relationModels.addAll(data.younger_generation);
            }
        }

        // The full list, headers included, is stored so that init() can restore the same layout
        // without a fetch.
        SharedPreferenceProvider.getInstance().putAppSPString(TAG_RELATIVE_RELATION, Global.getGson().toJson(relationModels));
    }

    /**
     * Receives the display list after a cached read or a successful fetch.
     */
    public interface OnGetRelationListener {
        void onRelationGet(List<RelationModel> model);
    }
}

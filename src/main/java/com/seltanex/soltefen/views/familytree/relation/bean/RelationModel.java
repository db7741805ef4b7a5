/*
 * Represents one relation entry, or a generation header when isHeader is set. Entries are either
 * deserialized by Gson from the server keys "key", "zh-CN", "zh-TW" and "en" or built through the
 * Builder. getDisplayName picks a name by directness and locale, getHeaderTitle names a header's
 * generation, and compareTo orders entries by generation.
 */
package com.seltanex.soltefen.views.familytree.relation.bean;

import com.google.gson.annotations.SerializedName;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;

public class RelationModel implements Comparable<RelationModel>{
    @SerializedName("zh-TW")
    public String nameForTW;
    @SerializedName("zh-CN")
    public String nameForCN;
    @SerializedName("en")
    public String nameForEn;
    @SerializedName("key")
    public String relationKey;
    /**
     * 直接关系，显示本地化的关系名称
     */
    public boolean isDirect;
    public int generation;//1上一代，0同辈，-1下一代
    public boolean isHeader;

    private RelationModel(Builder builder) {
        relationKey = builder.relationKey;
        nameForTW = builder.nameForTW;
        nameForCN = builder.nameForCN;
        nameForEn = builder.nameForEn;
        isDirect = builder.isDirect;
        generation = builder.generation;
        isHeader = builder.isHeader;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getDisplayName() {
        // Direct relations take their localized name from StringHelper by key and ignore the three
        // server names.
        if (isDirect) {
            return StringHelper.getMemberInternationalizingRelation(null, 0, relationKey);
        } else if (Global.isMainland()) {
            return nameForCN;
        } else if (Global.isTaiwan() || Global.isChinese()) {
            return nameForTW;
        } else {
            return nameForEn;
        }

    }
    public String getHeaderTitle() {
        // Any value other than 1 or -1, including 0, gives the same-generation title.
        switch (generation) {
            case 1:
                return Global.getString(R.string.relation_elder);
            case -1:
                return Global.getString(R.string.relation_Junior);
            default:
                return Global.getString(R.string.relation_fellow);
        }
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    @Override
    public int compareTo(RelationModel another) {
        // Sorts ascending by generation: entries with generations 1, -1 and 0 come out as -1, 0,
        // 1, so the younger generation comes first, and equal generations compare as 0.
        if (another.generation > generation) {
            return -1;
        } else if (another.generation == generation) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Unset builder fields keep Java defaults (null names and key, false flags, generation 0),
     * which is how header entries end up with no key or names.
     */
    public static final class Builder {
        private String nameForTW;
        private String nameForCN;
        private String nameForEn;
        private String relationKey;
        private boolean isDirect;
        private int generation;
        private boolean isHeader;

        private Builder() {
        }

        public Builder nameForTW(String nameForTW) {
            this.nameForTW = nameForTW;
            return this;
        }

        public Builder nameForCN(String nameForCN) {
            this.nameForCN = nameForCN;
            return this;
        }

        public Builder nameForEn(String nameForEn) {
            this.nameForEn = nameForEn;
            return this;
        }

        public Builder relationKey(String relationKey) {
            this.relationKey = relationKey;
            return this;
        }

        public Builder isDirect(boolean direct) {
            isDirect = direct;
            return this;
        }

        public Builder generation(int generation) {
            this.generation = generation;
            return this;
        }

        public Builder isHeader(boolean header) {
            isHeader = header;
            return this;
        }

        public RelationModel build() {
            return new RelationModel(this);
        }
    }
}

/*
 * Carries the server's relation catalogue as three generation lists plus an order array that names
 * them. getRelativeRelations joins the lists in the sequence that order gives. init() tags elder
 * and younger entries with their generation and puts a header entry at the front of each non-empty
 * list.
 */
package com.seltanex.soltefen.views.familytree.relation.bean;

import java.util.ArrayList;
import java.util.List;

public class RelativeRelationServerModel {
    public String[] order;
    public List<RelationModel> elder_generation;
    public List<RelationModel> same_generation;
    public List<RelationModel> younger_generation;

    public static final String TAG_ELDER_GENERATION = "elder_generation";
    public static final String TAG_SAME_GENERATION = "same_generation";
    public static final String TAG_YOUNGER_GENERATION = "younger_generation";

    public void init() {
        if (elder_generation != null && elder_generation.size() > 0) {
            for (RelationModel model : elder_generation) {
                model.setGeneration(1);
            }
            // The header is inserted after tagging, so it keeps the generation set by the builder;
            // same-generation entries keep whatever generation they were parsed with.
            elder_generation.add(0, RelationModel.newBuilder().isHeader(true).generation(1).build());
        }
        if (younger_generation != null && younger_generation.size() > 0) {
            for (RelationModel model : younger_generation) {
                model.setGeneration(-1);
            }
            younger_generation.add(0, RelationModel.newBuilder().isHeader(true).generation(-1).build());
        }
        if (same_generation != null && same_generation.size() > 0) {
            same_generation.add(0, RelationModel.newBuilder().isHeader(true).generation(0).build());
        }
    }

    public List<RelationModel> getRelativeRelations() {
        List<RelationModel> datas = new ArrayList<>();
        if (order != null && order.length > 0) {
            for (int i=0; i<order.length; i++) {
                // Names that match no tag are skipped, and a repeated name adds that group twice;
                // a null or empty order yields an empty list.
                switch (order[i]) {
                    case TAG_ELDER_GENERATION:
                        if (elder_generation != null) {
                            datas.addAll(elder_generation);
                        }
                        break;
                    case TAG_SAME_GENERATION:
                        if (same_generation != null) {
                            datas.addAll(same_generation);
                        }
                        break;
                    case TAG_YOUNGER_GENERATION:
                        if (younger_generation != null) {
                            datas.addAll(younger_generation);
                        }
                        break;
                }
            }
        }
        return datas;
    }
}

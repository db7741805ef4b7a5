/*
 * Builds a static lookup table that turns a two-step relation chain into one relation name. Each
 * key is two relation names joined by "->", and its value is a single relation name. For example,
 * "dad->dad" gives "grandpa" and "son->son" gives "grandson". The table is filled on the first
 * call to getMap and kept in a static field. Later calls return that same mutable HashMap. Any
 * pair not listed gives null from get, so callers must handle a missing chain.
 */
package com.seltanex.soltefen.views.familytree.circle.helper;

import java.util.HashMap;

public class FamiRelationHelper {

    /**
     * Stays null until getMap first runs. After that it holds the shared table that every caller
     * sees.
     */
    private static HashMap<String, String> map;

    // Maps a "relation->relation" chain to the combined relation, built lazily
    public static HashMap<String, String> getMap() {
        // Only the first call fills the table. Any later change a caller makes to the returned map
        // is seen by all callers, since no copy is made.
        if (map == null) {
            map = new HashMap<>();
            map.put("dad->dad", "grandpa");
            map.put("dad->mom", "grandma");
            // Both "partner" and "wife" after "dad" resolve to "mom", so either name for the
            // second step gives the same result.
            map.put("dad->partner", "mom");
            map.put("dad->wife", "mom");
            map.put("dad->son", "brother");
            map.put("dad->daughter", "sister");
            map.put("dad->pet", "pet");

            map.put("mom->dad", "grandpa_law");
            map.put("mom->mom", "grandma_law");
            // As in the dad block, "partner" and "husband" after "mom" both resolve to "dad".
            map.put("mom->partner", "dad");
            map.put("mom->husband", "dad");
            map.put("mom->son", "brother");
            map.put("mom->daughter", "sister");
            map.put("mom->pet", "pet");

            // The "malepartner" and "wife" blocks hold the same five values, and so do the
            // "femalepartner" and "husband" blocks. Each of these first steps has no "partner",
            // "brother" or "sister" entry.
            map.put("malepartner->dad", "dad_law_yuefu");
            map.put("malepartner->mom", "mom_law_yuemu");
            map.put("malepartner->son", "son");
            map.put("malepartner->daughter", "daughter");
            map.put("malepartner->pet", "pet");

            map.put("wife->dad", "dad_law_yuefu");
            map.put("wife->mom", "mom_law_yuemu");
            map.put("wife->son", "son");
            map.put("wife->daughter", "daughter");
            map.put("wife->pet", "pet");

            map.put("femalepartner->dad", "dad_law_gonggong");
            map.put("femalepartner->mom", "mom_law_popo");
            map.put("femalepartner->son", "son");
            map.put("femalepartner->daughter", "daughter");
            map.put("femalepartner->pet", "pet");

            map.put("husband->dad", "dad_law_gonggong");
            map.put("husband->mom", "mom_law_popo");
            map.put("husband->son", "son");
            map.put("husband->daughter", "daughter");
            map.put("husband->pet", "pet");

            // Each of the ten first-step blocks maps "->pet" to "pet", so a pet stays "pet"
            // whatever the first relation is.
            map.put("brother->dad", "dad");
            map.put("brother->mom", "mom");
            map.put("brother->brother", "brother");
            map.put("brother->sister", "sister");
            map.put("brother->pet", "pet");

            map.put("sister->dad", "dad");
            map.put("sister->mom", "mom");
            map.put("sister->brother", "brother");
            map.put("sister->sister", "sister");
            map.put("sister->pet", "pet");

            // "son" and "daughter" have the largest blocks, with nine entries each. These are the
            // only first steps that cover brother, sister, partner and the grandchild relations
            // together.
            map.put("son->dad", "husband");
            map.put("son->mom", "wife");
            map.put("son->partner", "daughter_law");
            map.put("son->wife", "daughter_law");
            map.put("son->brother", "son");
            map.put("son->sister", "daughter");
            map.put("son->son", "grandson");
            map.put("son->daughter", "granddaughter");
            map.put("son->pet", "pet");

            map.put("daughter->dad", "husband");
            map.put("daughter->mom", "wife");
            // "partner" and "husband" after "daughter" both resolve to "son_law", just as
            // "partner" and "wife" after "son" both give "daughter_law".
            map.put("daughter->partner", "son_law");
            map.put("daughter->husband", "son_law");
            map.put("daughter->brother", "son");
            map.put("daughter->sister", "daughter");
            map.put("daughter->son", "grandson_law");
            map.put("daughter->daughter", "granddaughter_law");
            map.put("daughter->pet", "pet");
        }
        return map;
    }
}

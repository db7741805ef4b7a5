/*
 * Map from feedback category keys to their string values.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.Map;

public class FeedbackCategories {
    public Map<String, String> categories;
}

/*
 * Keeps one Android Bundle, fills it through chained add calls or from alternating key/value
 * arguments, and then hands that Bundle out.
 */
package com.seltanex.soltefen.helper.statistics;

import android.os.Bundle;

public class BundleHelper {

    private final Bundle bundle = new Bundle();

    public BundleHelper() {

    }
    public BundleHelper(Object... objects) {
        addObjects(objects);
    }

    public BundleHelper addString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleHelper addInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleHelper addBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * Keys sit at even positions and values at odd positions, and an odd count throws. String,
     * Integer and Boolean values are stored, and other values, including null, are skipped. A
     * non-String key paired with a storable value stops the loop with no error, and earlier pairs
     * stay stored. Example: ("a", 1, "b", 2.0, "c", true) stores a=1 and c=true.
     */
    public BundleHelper addObjects(Object... objects) {
        if (objects == null || objects.length < 1)
            return this;

        if (objects.length % 2 != 0)
            throw new IllegalArgumentException("Must pass keys and values");

        try {
            int i = 0;
            while (i < objects.length - 1) {
                Object object = objects[i + 1];
                if (object instanceof String)
                    addString((String) objects[i], (String) object);
                else if (object instanceof Integer)
                    addInt((String) objects[i], (int) object);
                else if (object instanceof Boolean)
                    addBoolean((String) objects[i], (boolean) object);
                i += 2;
            }
        } catch (Throwable e) {
        }
        return this;
    }

    /**
     * Returns the field itself, not a copy, so later add calls show up in it.
     */
    public Bundle getBundle() {
        return bundle;
    }
}

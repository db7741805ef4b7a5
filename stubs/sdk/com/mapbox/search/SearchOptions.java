/*
 * Stand-in for the Mapbox Search SDK's SearchOptions (com.mapbox.search, not served by any
 * public registry): the area to search in and how many results to give.
 */
package com.mapbox.search;

import com.mapbox.geojson.BoundingBox;

public final class SearchOptions {

    private final BoundingBox boundingBox;
    private final Integer limit;

    private SearchOptions(BoundingBox boundingBox, Integer limit) {
        this.boundingBox = boundingBox;
        this.limit = limit;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public Integer getLimit() {
        return limit;
    }

    public static final class Builder {
        private BoundingBox boundingBox;
        private Integer limit;

        public Builder boundingBox(BoundingBox boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public SearchOptions build() {
            return new SearchOptions(boundingBox, limit);
        }
    }
}

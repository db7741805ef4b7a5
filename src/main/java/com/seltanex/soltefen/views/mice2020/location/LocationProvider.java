/*
 * Looks up points of interest near a coordinate and returns them as THPoi lists through a
 * DataCallback. query picks the source from the coordinate alone. Outside China it asks the app's
 * map server through MapServerFactory, and inside China it runs an AMap keyword search limited to
 * 500 m. queryOversea is a third route that searches with the Mapbox search SDK in a small box
 * around the point. Each route reports through the callback after its search finishes and keeps no
 * state between calls; the only shared value is the constant category list used by the AMap
 * search.
 */
package com.seltanex.soltefen.views.mice2020.location;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.MapServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi;
import com.mapbox.geojson.BoundingBox;
import com.mapbox.geojson.Point;
import com.mapbox.search.MapboxSearchSdk;
import com.mapbox.search.SearchEngine;
import com.mapbox.search.SearchOptions;
import com.mapbox.search.SearchSelectionCallback;
import com.mapbox.search.result.SearchResult;
import com.mapbox.search.result.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

public class LocationProvider {

    /**
     * Routing depends only on THLatLng.outOfChina: true goes to the map server and false goes to
     * the AMap search. The name is passed through unchanged, so an empty name reaches whichever
     * backend is picked.
     */
    public static void query(String name, THLatLng latLng, DataCallback<List<THPoi>> dataCallback) {
        if(latLng.outOfChina())
            queryServer(name, latLng, dataCallback);
        else
            queryChina(name, latLng, dataCallback);
    }

    public static void queryServer(String name, THLatLng latLng, DataCallback<List<THPoi>> dataCallback) {
        MapServerFactory.searchPoi(name, latLng, new THDataCallback<List<THPoi>>() {
            @Override
            public void dataLoadSuccess(int nextAction, List<THPoi> pois) {
                // A null list from the server counts as a failure, while an empty list is passed
                // on as a success. The nextAction code is ignored.
                if(pois != null)
                    dataCallback.dataLoadSuccess(pois);
                else
                    dataCallback.dataLoadFail();
            }

            @Override
            public void dataLoadFail(int nextAction, ServerError error) {
                // The ServerError detail is dropped, so callers only learn that the lookup failed.
                dataCallback.dataLoadFail();
            }
        });
    }

    public static void queryOversea(String name, THLatLng latLng, DataCallback<List<THPoi>> dataCallback) {
        // An empty or null query skips the search and reports success with a null list, which
        // callers must treat as no results.
        if (TextUtils.isEmpty(name)) {
            dataCallback.dataLoadSuccess(null);
            return;
        }


        SearchEngine searchEngine = MapboxSearchSdk.createSearchEngine();

        // The search box spans 0.01 degrees on each side of the point. For example, lat 31.23 and
        // lng 121.47 give longitudes 121.46 to 121.48 and latitudes 31.22 to 31.24.
        Point topLeft = Point.fromLngLat(latLng.lng - 0.01, latLng.lat - 0.01);
        Point bottomRight = Point.fromLngLat(latLng.lng + 0.01, latLng.lat + 0.01);
        searchEngine.search(name, new SearchOptions.Builder()
                        .boundingBox(BoundingBox.fromPoints(topLeft, bottomRight)) // Setting the search bounding box constraint
                        .limit(10) // Setting the value for search results limit
                        .build(),
                new SearchSelectionCallback() {
                    @Override
                    public void onSuggestions(List<? extends SearchSuggestion> list) {
                        // An empty suggestion list is reported as success with null rather than as
                        // an empty list.
                        if (list.isEmpty()) {
                            dataCallback.dataLoadSuccess(null);
                        } else {
                            List<THPoi> results = new ArrayList<>();
                            for (SearchSuggestion searchSuggestion : list) {
                                // Suggestions that are not also a SearchResult are skipped.
                                if (!(searchSuggestion instanceof SearchResult)) {
                                    continue;
                                }
                                SearchResult searchResult = (SearchResult) searchSuggestion;
                                THPoi model = new THPoi();
                                // A Mapbox Point holds longitude and latitude, while THLatLng is
                                // built latitude first, so each part is read by name.
                                model.latLng = new THLatLng(searchResult.getCoordinate().latitude(), searchResult.getCoordinate().longitude());
                                model.name = searchResult.getName();
                                // City stays unset when the result carries no address.
                                if (searchResult.getAddress() != null) {
                                    model.city = searchResult.getAddress().getLocality();
                                }
                                model.businessId = searchResult.getId();
                                results.add(model);
                            }
                            // If every suggestion was skipped, this is an empty list, not null.
                            dataCallback.dataLoadSuccess(results);
                        }
                    }

                    @Override
                    public void onResult(SearchResult searchResult) {
                        // A result delivered here is only logged; the caller gets its data through
                        // onSuggestions.
                        Log.i("SearchApiExample", "Search result: " + searchResult);
                    }

                    @Override
                    public void onError(Exception e) {
                        // The callback is told first, and then the stack trace is printed.
                        dataCallback.dataLoadFail();
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Pipe-separated AMap POI category codes that restrict queryChina to these categories.
     */
    private static final String queryPoiTypes = "060100"
            + "|061000"
            + "|080101"
            + "|080103"
            + "|080104"
            + "|080105"
            + "|080110"
            + "|080400"
            + "|080600"
            + "|090101"
            + "|110100"
            + "|110202"
            + "|110205"
            + "|120201"
            + "|120302"
            + "|120303"
            + "|140100"
            + "|140400"
            + "|140500"
            + "|141200"
            + "|150500"
            + "|170100"
            ;//poi 类型

    public static void queryChina(String name, THLatLng latLng, DataCallback<List<THPoi>> dataCallback) {
        LatLonPoint lonPoint = new LatLonPoint(latLng.lat, latLng.lng);
        // Keyword search over the listed categories, asking for the first page of up to 20 items
        // around the given point.
        PoiSearch.Query poiQuery = new PoiSearch.Query(name, queryPoiTypes);
        poiQuery.setLocation(lonPoint);
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(SolteFenApplication.getInstance(), poiQuery);
        // Limits results to a 500 m radius around the point. The listener below runs when the
        // search finishes.
        poiSearch.setBound(new PoiSearch.SearchBound(lonPoint, 500));//设置搜索区域
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // The result code i is not checked, so a failed or empty search still reports
                // success with the one leading entry.
                List<THPoi> pois = new ArrayList<>();

                // The first entry is always the current location, named after
                // THLocation.curLocation.city. As a result, 20 POIs from AMap produce a list of
                // 21.
                THPoi thPoi = new THPoi();
                thPoi.latLng = new THLatLng(THLocation.curLocation);
                thPoi.city = THLocation.curLocation.city;
                thPoi.name = THLocation.curLocation.city;
                pois.add(thPoi);

                if(poiResult != null && poiResult.getPois() != null && !poiResult.getPois().isEmpty())
                    for(PoiItem item : poiResult.getPois()){
                        THPoi poi = new THPoi();
                        poi.latLng = new THLatLng(item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude());
                        poi.name = item.getTitle();
                        poi.city = item.getCityName();
                        poi.businessId = item.getPoiId();

                        pois.add(poi);
                    }

                dataCallback.dataLoadSuccess(pois);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        // Returns at once; results arrive later through onPoiSearched.
        poiSearch.searchPOIAsyn();//异步搜索
    }
}

/*
 * Holds one search response: a timeline of moments plus per-kind results for events, pictures,
 * texts and videos, each a count with a data list. The constructor calls init(). init() can run
 * again after the fields are assigned from outside: it swaps each null part for an empty one and
 * calls init() on every held item otherwise. Rich texts are folded into texts there. clear()
 * relies on init() having made the four parts non-null, and it leaves next_page and took
 * unchanged.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.search.model.SearchEvent;
import com.seltanex.soltefen.views.search.model.SearchMoment;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    public final static String KEY_TIMELINE = "timeline";
    public final static String KEY_PICTURES = "pictures";
    public final static String KEY_TEXTS = "texts";
    public final static String KEY_VIDEOS = "videos";
    public final static String KEY_EVENTS = "events";

    public int next_page;
    public int total;
    public long took;

    public List<NMoment> timeline;
    public SearchTypeResult<SearchEvent> events;
    public SearchTypeResult<SearchMoment> pictures;
    public SearchTypeResult<SearchMoment> rich_texts;
    public SearchTypeResult<SearchMoment> texts;
    public SearchTypeResult<SearchMoment> videos;

    public SearchResult() {
        init();
    }

    public void init() {
        if(timeline == null) {
            timeline = new ArrayList<>();
        } else {
            for (NMoment m : timeline) {
                m.init();
            }
        }
        if(events == null) {
            events = new SearchTypeResult<SearchEvent>();
        } else {
            events.init();
        }
        if(pictures == null) {
            pictures = new SearchTypeResult<SearchMoment>();
        } else {
            pictures.init();
        }
        if(texts == null) {
            texts = new SearchTypeResult<SearchMoment>();
        } else {
            texts.init();
        }
        if(videos == null) {
            videos = new SearchTypeResult<SearchMoment>();
        } else {
            videos.init();
        }
        // Rich texts are merged into the texts result
        if(rich_texts != null) {
            // For example, texts.count 3 and rich_texts.count 2 give texts.count 5. rich_texts is
            // then set to null, so a second init() cannot add the same items again.
            texts.count += rich_texts.count;
            rich_texts.init();
            texts.addAll(rich_texts);
            rich_texts = null;
        }
    }

    public void clear() {
        total = 0;
        timeline = new ArrayList<>();
        events.clear();
        pictures.clear();
        texts.clear();
        videos.clear();
    }
}

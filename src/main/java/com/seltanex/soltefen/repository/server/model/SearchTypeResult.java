/*
 * Pairs a total count with the loaded data list for one kind of search hit, where each item is a
 * BasicModel that can be re-initialised. count is kept apart from data.size(), so addAll() grows
 * data without touching count.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.ArrayList;
import java.util.List;

public class SearchTypeResult<T extends BasicModel> {
    public int count = 0;
    public List<T> data = new ArrayList<>();

    public void init() {
        if(data == null) {
            count = 0;
            data = new ArrayList<>();
        } else {
            for (T model :
                    this.data) {
                model.init();
            }
        }
    }

    public void addAll(SearchTypeResult l) {
        if(l != null){
            this.data.addAll(l.data);
        }
    }

    public void addAll(List<T> list) {
        if(list != null){
            this.data.addAll(list);
        }
    }

    public void clear() {
        count = 0;
        data = new ArrayList<>();
    }
}

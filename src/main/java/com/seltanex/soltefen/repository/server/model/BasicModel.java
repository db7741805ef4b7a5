/*
 * Base class whose init hook does nothing by default and whose toString emits Gson JSON.
 */
package com.seltanex.soltefen.repository.server.model;

import com.google.gson.Gson;

public abstract class BasicModel {

    public void init() {
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

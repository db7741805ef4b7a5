/*
 * Linked social account record. toString serializes every field to JSON, building a new Gson
 * instance on each call.
 */
package com.seltanex.soltefen.repository.server.model;

import com.google.gson.Gson;

public class AuthSNSPlatformModel {
    public String provider;
    public String picture;
    public String name;
    public String uid;
    public long id;
    public String gender;
    public boolean disconnectable;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

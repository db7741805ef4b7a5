/*
 * Base for models that wrap a JSONObject: subclasses write values through jsonPut, and getJson and
 * toString expose the object.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class Model {

    public final static  String  API_URL = "api_url";
    public final static  String  OP_ACCEPT = "accept";
    public final static  String  OP_DENY = "deny";
    protected   JSONObject json;

    public Model() {
        json = new JSONObject();
    }

    /**
     * A null argument becomes an empty object, so json is non-null after either constructor.
     */
    public Model(JSONObject  json) {
        if( json !=null )
            this.json = json;
        else
        this.json = new JSONObject();
    }
    public void    setId(int id) {
        this.jsonPut("id", id);
    }
    public void  setId(long  id) {
        this.jsonPut("id", id);
    }
    /**
     * Empty or null keys are ignored, and a JSONException from put is swallowed, so a rejected
     * value is simply not stored.
     */
    protected void jsonPut(String key, Object value)  {
        if (TextUtils.isEmpty(key))  {
            return;
        }
      try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    /** Post-parse hook; subclasses that need setup after parsing override it. */
    public void init() {
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

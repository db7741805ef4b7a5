/*
 * Carries a single URL string in the public open_url field.
 */
package com.seltanex.soltefen.views.home.event;

public class ADEvent {

    public String open_url;
    public ADEvent(String url){
        open_url=url;
    }
}

/*
 * Holds a hit string plus a list of message and url pairs.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.List;

public class AutoHelpBean {
    public String hit;
    public List<Msg> list;
    
    public static class Msg {
        public String message;
        public String url;
    }
}

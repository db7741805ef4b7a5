/*
 * Plain record pairing an integer area code with its name.
 */
package com.seltanex.soltefen.repository.server.model;

public class Area {
    public int code;
    public String name;
}

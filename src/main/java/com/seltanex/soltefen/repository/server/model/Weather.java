/*
 * Plain holder of an integer code and a text string.
 */
package com.seltanex.soltefen.repository.server.model;

public class Weather {
    public	int code;
    public String text;
}

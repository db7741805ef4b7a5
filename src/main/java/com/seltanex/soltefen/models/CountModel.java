/*
 * Wraps one count as an Integer, so it can be null rather than 0.
 */
package com.seltanex.soltefen.models;

public class CountModel {

    public Integer count;
}

/*
 * Wraps a single integer count read from the server.
 */
package com.seltanex.soltefen.repository.server.model;

/**
 * 最新moments总数，用于主页显示*
 */
public class NEventsCount {
    public int count;
}

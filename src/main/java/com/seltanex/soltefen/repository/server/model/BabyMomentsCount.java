/*
 * Counts of texts, pictures, videos and audios as separate int fields.
 */
package com.seltanex.soltefen.repository.server.model;

public class BabyMomentsCount {
    public int texts;
    public int pictures;
    public int videos;
    public int audios;
}

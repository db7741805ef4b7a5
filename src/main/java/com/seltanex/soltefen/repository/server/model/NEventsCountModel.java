/*
 * Holds counters by type: videos, pictures, texts, audios, stars, rich texts, likes, comments and
 * red likes.
 */
package com.seltanex.soltefen.repository.server.model;

public class NEventsCountModel {
    public int videos;
    public int pictures;
    public int texts;
    public int audios;
    public int stars;
    public int rich_texts;
    public int likes;
    public int comments;
    public int red_likes;
}

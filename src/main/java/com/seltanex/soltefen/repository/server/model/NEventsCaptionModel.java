/*
 * Pairs a moment id with a caption string.
 */
package com.seltanex.soltefen.repository.server.model;

public class NEventsCaptionModel {

    public long id;     //moment ID
    public String caption;

}

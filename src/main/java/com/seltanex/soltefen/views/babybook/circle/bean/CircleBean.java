/*
 * Base for circle list entries; subclasses are told apart by type, as FamilyBean shows.
 */
package com.seltanex.soltefen.views.babybook.circle.bean;

public class CircleBean {
    public final static int TYPE_FAMILY = 8737;
    public int type;
}

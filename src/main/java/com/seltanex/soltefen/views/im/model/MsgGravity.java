/*
 * Three placement values for a message: centered, left or right.
 */
package com.seltanex.soltefen.views.im.model;

public enum MsgGravity {
    CENTER, LEFT, RIGHT
}

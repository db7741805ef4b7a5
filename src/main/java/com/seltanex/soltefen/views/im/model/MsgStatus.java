/*
 * Four delivery states of a message, from sending to read.
 */
package com.seltanex.soltefen.views.im.model;

public enum MsgStatus {
    SENDING,
    SEND_SUCCESS,
    SEND_FAIL,
    READ
}

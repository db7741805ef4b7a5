/*
 * Empty marker object with no fields; only its type carries any meaning.
 */
package com.seltanex.soltefen.views.familytree.followlist.event;

public class NewFollowEvent {
    public NewFollowEvent(){

    }
}

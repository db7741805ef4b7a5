/*
 * Names the chat menu action a cell stands for; None marks a blank filler cell.
 */
package com.seltanex.soltefen.views.im.bar.more;

public enum MenuEnum {
    Photo,
    AudioChat,
    CallPhone,
    Todo,
    Alarm,
    UploadAlbum,
    Diary,

    None,
}

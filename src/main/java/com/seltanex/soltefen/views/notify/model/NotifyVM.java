/*
 * Wraps one NotificationV2Model as a list row and decides which row layout it needs. The
 * constructor first calls the model's four restore methods. It then reads category and, for most
 * categories, type to pick one of the TYPE_ codes, and leaves TYPE_UNKNOWN when no branch matches.
 * NotifyAdapter later reads viewType to choose a view holder and layout, and the holders read
 * model to fill their views.
 */
package com.seltanex.soltefen.views.notify.model;

import com.seltanex.soltefen.repository.server.model.NotificationV2Model;

public class NotifyVM {
    /**
     * These codes are stored in viewType and used directly as RecyclerView view types. Any value
     * without a matching adapter case, including TYPE_UNKNOWN, gets the unknown layout.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_EVENT = 0;
    public static final int TYPE_DIARY = 1;
    public static final int TYPE_DIARY2 = 2;
    public static final int TYPE_UPLOAD = 3;
    public static final int TYPE_SYSTEM = 4;
    public static final int TYPE_NEW_MEMBER = 5;
    public static final int TYPE_THIS_DAY = 6;
    public static final int TYPE_VIP = 7;
    public static final int TYPE_TAG = 8;
    public static final int TYPE_REQUEST = 9;
    public static final int TYPE_REQUEST_ACCEPT = 10;

    /**
     * Starts as TYPE_UNKNOWN and is set only in the constructor.
     */
    public int viewType;
    public NotificationV2Model model;

    public NotifyVM(NotificationV2Model model) {
        // Starting from TYPE_UNKNOWN means an unlisted category or type, or an empty moments list,
        // needs no extra branch. For example, category "moment" with type "content" and no moments
        // stays at -1.
        viewType = TYPE_UNKNOWN;
        // The restore calls run before the switch, which reads model.moments in the "moment" and
        // "event" branches. A null model fails here with NullPointerException.
        model.restoreMoment();
        model.restoreWithUser();
        model.restoreFeeds();
        model.restoreJson();

        // Switching on a String throws NullPointerException when category is null, and the same
        // holds for type in the inner switches. Only moments.get(0) decides between a diary row
        // and an event row. For example, a like, caption or comment whose first moment isDiary()
        // gives TYPE_DIARY (1).
        switch (model.category) {
            case "moment":
                switch (model.type) {
                    case "content":
                        if (model.moments != null && !model.moments.isEmpty()) {
                            if (model.moments.get(0).isDiary()) {
                                viewType = TYPE_DIARY;
                            } else {
                                viewType = TYPE_EVENT;
                            }
                        }
                        break;
                }
                break;
            case "family":
                switch (model.type) {
                    case "member_create":
                    case "member_join":
                        viewType = TYPE_NEW_MEMBER;
                        break;
                    case "request":
                        viewType = TYPE_REQUEST;
                        break;
                    case "request_accepted":
                        viewType = TYPE_REQUEST_ACCEPT;
                        break;
                }
                break;

            case "update":
                switch (model.type) {
                    case "rich_text":
                        viewType = TYPE_DIARY2;
                        break;
                    case "moment":
                        viewType = TYPE_UPLOAD;
                        break;
                }
                break;
            // Every "vip" notification maps to TYPE_VIP whatever its type, so type is not read
            // here.
            case "vip":
                viewType = TYPE_VIP;
                break;
            case "system":
                switch (model.type) {
                    case "last_moment":
                        viewType = TYPE_THIS_DAY;
                        break;
                    // every other system type is shown as a system notice
                    case "operation":
                    case "feedback":
                    default:
                        viewType = TYPE_SYSTEM;
                        break;
                }
                break;
            case "event":
                switch (model.type) {
                    case "like":
                    case "caption":
                    case "comment":
                        if (model.moments != null && !model.moments.isEmpty()) {
                            if (model.moments.get(0).isDiary()) {
                                viewType = TYPE_DIARY;
                            } else {
                                viewType = TYPE_EVENT;
                            }
                        }
                        break;
                }
                break;
            case "tag":
                switch (model.type) {
                    case "new_tag_record":
                    case "new_tag_records":
                        viewType = TYPE_TAG;
                        break;
                }
                break;
        }

        // The model is assigned only after classification, so holders see it with its restore
        // calls already applied.
        this.model = model;
    }


}

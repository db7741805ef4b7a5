/*
 * Builds the request body for creating a time capsule by copying a TimeCapsule's fields into the
 * nested Body. Dates and ages are turned into strings, and the content is taken from content_str,
 * so processSomeData or initFromDB must have filled it first.
 */
package com.seltanex.soltefen.models;

import android.text.format.DateFormat;

import java.util.List;

public class TimeCapsuleCreateBean {

    /**
     * A non-static inner class, so each Body belongs to an enclosing TimeCapsuleCreateBean.
     */
    public class Body {
        String reveal_case;
        String reveal_age;
        String reveal_on;
        Integer reveal_offline_days;

        String location;
        String lat;
        String lng;
        String weather_text;
        int weather_code;

        String content;
        String mail_type;
        String mail_to;
        String sms_to;
        String privacy;
        Boolean insurance;

        String client_id;

        //单独强制指定的接收人
        List<TimeCapsule.Receiver> receiver_list;
    }

    public Body timeCapsule;

    public TimeCapsuleCreateBean(TimeCapsule timeCapsule) {
        this.timeCapsule = new Body();

        String reveal_age = null;
        String reveal_on = null;
        // The default reveal_age of -1 means no age, so the field stays null. 0 and above are sent
        // as text.
        if (timeCapsule.reveal_age >= 0) {
            reveal_age = String.valueOf(timeCapsule.reveal_age);
        }
        if (timeCapsule.reveal_on != null) {
            // Formats only the calendar day with the yyyy-MM-dd pattern, and prepending "" turns
            // the CharSequence into a String.
            reveal_on = "" + DateFormat.format("yyyy-MM-dd", timeCapsule.reveal_on);
        }

        this.timeCapsule.reveal_case = timeCapsule.reveal_case;
        this.timeCapsule.reveal_age = reveal_age;
        this.timeCapsule.reveal_on = reveal_on;
        this.timeCapsule.reveal_offline_days = timeCapsule.reveal_offline_days;

        this.timeCapsule.location = timeCapsule.location;
        this.timeCapsule.lat = timeCapsule.lat;
        this.timeCapsule.lng =timeCapsule.lng;

        this.timeCapsule.weather_text = timeCapsule.weather_text;
        this.timeCapsule.weather_code = timeCapsule.weather_code;

        // The serialized content_str is sent, not the content object.
        this.timeCapsule.content = timeCapsule.content_str;

        this.timeCapsule.mail_type = timeCapsule.mail_type;
        this.timeCapsule.mail_to = timeCapsule.mail_to;
        this.timeCapsule.sms_to = timeCapsule.sms_to;
        this.timeCapsule.privacy = timeCapsule.privacy;
        this.timeCapsule.client_id = timeCapsule.client_id;

        this.timeCapsule.insurance = timeCapsule.insurance;
        // Assigns the same list reference, so later changes to the capsule's list show up in this
        // body.
        this.timeCapsule.receiver_list = timeCapsule.receiver_list;
    }
}

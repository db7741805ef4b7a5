/*
 * Holds one baby record and turns its birthday text into a cached Date on first request.
 */
package com.seltanex.soltefen.repository.server.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserBabysModel {
    public String id;
    public String name;
    public String state;
    public String gender;
    public BabyAvatarModel avatar;

    private String birthday;
    private Date birthdayDate;

    public boolean isBoy() {
        return "boy".equals(gender);
    }

    public boolean isGirl() {
        return "girl".equals(gender);
    }

    /**
     * Parses yyyy-MM-dd once and caches the Date. A null birthday caches the current time;
     * unparsable text leaves the cache null, so every call retries and returns null.
     */
    public Date getBirthday() {
        if (birthdayDate == null) {
            if (birthday != null) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    birthdayDate = df.parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                birthdayDate = new Date();
            }
        }

        return birthdayDate;
    }
}

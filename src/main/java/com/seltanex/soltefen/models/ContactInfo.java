package com.seltanex.soltefen.models;

/**
 * One phone-book entry: the contact's name, the number or e-mail, its type label and the contact
 * id used to find the photo.
 */
public class ContactInfo {
    public String contactName;
    public String type;
    public String userNumber;
    public long photo;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public long getPhoto() {
        return photo;
    }

    public void setPhoto(long photo) {
        this.photo = photo;
    }
}

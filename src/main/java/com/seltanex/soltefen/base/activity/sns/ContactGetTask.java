/*
 * Reads the device's contacts in the background and returns them as ContactInfo entries, either
 * email addresses or phone numbers depending on the flag given at construction. doInBackground
 * ignores its arguments, runs one query through the content resolver and returns contactList.
 * GetLocalContact fills that list, and IsContain scans it to skip repeats. Phone numbers are
 * reduced to digits by GetNumber before the duplicate check, so numbers written differently but
 * with the same digits count as one.
 */
package com.seltanex.soltefen.base.activity.sns;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.seltanex.soltefen.models.ContactInfo;

import java.util.ArrayList;

import velvenor.freedom.os.executor.AsyncTaskCust;

public class ContactGetTask extends AsyncTaskCust<String, ArrayList<ContactInfo>> {

    private final Context mContext;
    /**
     * true selects email addresses, false phone numbers.
     */
    private final boolean emailOrPhone;
    private final ArrayList<ContactInfo> contactList = new ArrayList<>();

    public ContactGetTask(Context context, boolean emailOrPhone) {
        super();
        this.mContext = context;
        this.emailOrPhone = emailOrPhone;
    }

    @Override
    public ArrayList<ContactInfo> doInBackground(String... strings) {
        // Any failure while reading is swallowed, so the caller gets whatever was collected up to
        // that point, possibly an empty list.
        try {
            GetLocalContact();
        } catch (Exception e) {

        }
        return contactList;
    }

    @Override
    public void onPostExecute(ArrayList<ContactInfo> contactInfos) {
    }

    private void GetLocalContact() {
        Cursor cursor;
        ContentResolver cResolver = mContext.getContentResolver();
        if (emailOrPhone) {
            // Both queries pass no selection and sort by the alternative sort key column.
            cursor = cResolver.query(Email.CONTENT_URI, null, null, new String[]{}, "sort_key_alt");
        } else {
            cursor = cResolver.query(Phone.CONTENT_URI, null, null, new String[]{}, "sort_key_alt");
        }
        while (cursor.moveToNext()) {
            String name, type, cont;
            long id;
            ContactInfo contactInfo;
            if (emailOrPhone) {
                name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                cont = cursor.getString(cursor.getColumnIndex(Email.DATA));
                type = cursor.getString(cursor.getColumnIndex(Email.TYPE));
                id = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
            } else {
                name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                type = cursor.getString(cursor.getColumnIndex(Phone.TYPE));
                cont = GetNumber(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
                id = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
            }
            // Skip empty entries and duplicates
            if (TextUtils.isEmpty(cont) || IsContain(cont)) {
                continue;
            }
            contactInfo = new ContactInfo();
            contactInfo.setContactName(name);
            contactInfo.setType(type);
            contactInfo.setUserNumber(cont);
            // The photo slot receives the contact id, not image data.
            contactInfo.setPhoto(id);
            contactList.add(contactInfo);
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
    }

    public boolean IsContain(String number) {
        // Linear scan over everything kept so far, so total work grows with the square of the row
        // count; only exact string matches count, so emails differing only in case are both kept.
        int length = contactList.size();
        for (int i = 0; i < length; i++) {
            if (number.equals(contactList.get(i).getUserNumber())) {
                return true;
            }
        }
        return false;
    }

    public static String GetNumber(String number) {
        String strNumber = "";
        // Null gives an empty string, which the caller skips as empty. Otherwise non-digits are
        // dropped, then a leading 86 is cut: "+86 (10) 1234" becomes "86101234" and then "101234".
        if (number != null) {
            strNumber = number.replaceAll("[^0-9]", "");
            if (strNumber.startsWith("86")) {
                strNumber = strNumber.substring(2);
            }
        }
        return strNumber;
    }
}

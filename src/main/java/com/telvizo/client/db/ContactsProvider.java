/*
 * Reads the device address book through the Android contacts provider, using a Context stored
 * statically by setContext, which must run before either read method. getContactInfo walks every
 * contact and, for each contact flagged with a phone number, runs a second query for that
 * contact's numbers. getContactsVersion concatenates raw-contact version values and returns their
 * MD5 as a change fingerprint.
 */
package com.telvizo.client.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.telvizo.client.beans.db.ContactInfo;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.PinYinUtil;
import com.telvizo.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class ContactsProvider {
    private final static String TAG = ContactsProvider.class.getName();

    /**
     * Shared by all calls and null until setContext runs; without it getContactInfo throws
     * NullPointerException and getContactsVersion logs the failure.
     */
    private static Context mContext;


    public static void setContext(Context context) {
        mContext = context;
    }


    public static List<ContactInfo> getContactInfo() {
        List<ContactInfo> contactInfo = new ArrayList<>();
        ContactInfo info = null;
        ContentResolver cr = mContext.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,//取得所有联系人信息
                null, null, null, null);
        try {
        while (cur.moveToNext()) {
            info = new ContactInfo();
            String contatId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            info.setLocal_id(contatId);
            String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            info.setName(name);
            // The display name is also stored in pinyin form, without tone marks.
            info.setPinyinName(PinYinUtil.toPinYin(name, HanyuPinyinToneType.WITHOUT_TONE));
            // The provider returns this flag as text; only "1" counts as having a number, and any
            // other value leaves setPhones uncalled for this contact.
            String hasPhone = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1") ? "true" : "false";
            boolean hasPhoneNumber = Boolean.parseBoolean(hasPhone);
            if (hasPhoneNumber) {
                info.setPhones(new ArrayList<String>());
                // One extra query per contact with numbers, filtered by CONTACT_ID, so 100 such
                // contacts cost 101 queries in total.
                Cursor pCur = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contatId,
                        null, null);
                try {
                while (pCur.moveToNext()) {
                    String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Whitespace is removed so the same number typed with different spacing ends
                    // up in one form.
                    info.getPhones().add(StringUtils.removeAllWhiteSpace(phoneNumber));
                }
                } finally {
                    pCur.close();
                }
            }
            contactInfo.add(info);
        }
        } finally {
            cur.close();
        }
        return contactInfo;
    }

    public static String getContactsVersion() {
        StringBuffer buffer = new StringBuffer();
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    null, null, null, null);
            // The fingerprint changes whenever any raw contact's version, the number of rows or
            // their order changes.
            while (c.moveToNext()) {
                String version = c.getString(c.getColumnIndex(ContactsContract.RawContacts.VERSION));
                buffer.append(version);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getContactsVersion", e);
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // If the query fails partway, the hash covers only the versions read before the error.
        return BaseUtils.getMD5(buffer.toString());
    }
}

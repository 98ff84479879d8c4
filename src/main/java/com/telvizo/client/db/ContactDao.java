/*
 * ORMLite-mapped row for one contact, keyed by local_id. The converting constructor flattens a
 * ContactInfo into columns: phones joined by spaces, encrypted phones joined by commas, and the
 * friend state as its integer value. It also keeps the whole object as JSON. toContactInfo
 * reverses this from the JSON plus the state column.
 */
package com.telvizo.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.telvizo.client.beans.db.ContactInfo;
import com.telvizo.client.beans.db.ContactStates;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.provider.JsonProvider;

import java.util.Date;

public class ContactDao {


    /**
     * The table id: it must be non-null and unique per row.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String local_id;
    @DatabaseField
    private String id; //user_id
    @DatabaseField
    private String name;
    @DatabaseField
    protected String json;
    @DatabaseField
    private String phoneList;
    @DatabaseField
    private int state; //好友状态
    @DatabaseField
    private String phonesEncryptedList; //手机加密字符串
    @DatabaseField
    private Date create_time; //创建时间
    @DatabaseField
    private String marked_user_id;


    public ContactDao() {

    }

    public ContactDao(ContactInfo contact) {
        BaseUtils.copyProperties(contact, this);
        this.phoneList = BaseUtils.listToString(contact.getPhones(), " ");
        this.phonesEncryptedList = BaseUtils.listToString(contact.getPhones_encrypted(), ",");
        // A ContactInfo whose friend state is null throws NullPointerException here, before any
        // JSON is written.
        this.state = contact.getFriend_state().getValue();
        // The JSON snapshot holds the contact as passed in; later setState calls change only the
        // state column.
        json = JsonProvider.toJson(contact);
    }


    public ContactInfo toContactInfo() {
        ContactInfo contact = JsonProvider.toObject(json, ContactInfo.class);
        // The state column overrides whatever friend state the JSON snapshot held, so a row whose
        // state was changed through setState comes back with the new state.
        contact.setFriend_state(ContactStates.parse(state));
        return contact;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(String phoneList) {
        this.phoneList = phoneList;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhonesEncryptedList() {
        return phonesEncryptedList;
    }

    public void setPhonesEncryptedList(String phonesEncryptedList) {
        this.phonesEncryptedList = phonesEncryptedList;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public String getMarked_user_id() {
        return marked_user_id;
    }

    public void setMarked_user_id(String marked_user_id) {
        this.marked_user_id = marked_user_id;
    }
}

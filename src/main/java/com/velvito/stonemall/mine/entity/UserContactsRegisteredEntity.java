/*
 * Pairs a contact's name and phone with whether that contact is registered and an int position.
 * The fields are set one by one through setters after the empty constructor.
 */
package com.velvito.stonemall.mine.entity;

public class UserContactsRegisteredEntity {

    private String contact_name;

    private String contact_phone;

    /**
     * Because of the getter isRegister() and the setter setRegister(), bean-style tools see this
     * as a property named register.
     */
    private boolean isRegister;

    /**
     * Defaults to 0 until setPosition is called.
     */
    private int position;

    public UserContactsRegisteredEntity() {
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public int getPosition() {
        return position;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    @Override
    public String toString() {
        // Prints only the name and phone, so the registration flag and position do not appear in
        // logs.
        final StringBuilder sb = new StringBuilder("UserContactsRegisteredEntity{");
        sb.append("contact_name='").append(contact_name).append('\'');
        sb.append(", contact_phone='").append(contact_phone).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

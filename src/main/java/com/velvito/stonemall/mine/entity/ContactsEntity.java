/*
 * Holds one phone contact with a name, number, registered flag, grouping letter and selection
 * flag, and orders contacts by that letter so a sorted list groups them alphabetically with the
 * "#" group at the end.
 */
package com.velvito.stonemall.mine.entity;

public class ContactsEntity implements Comparable<ContactsEntity> {

    @Override
    public String toString() {
        return "ContactsEntity{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", isRegister=" + isRegister +
                ", firstLetter='" + firstLetter + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }

    private String name;
    private String phone;
    private boolean isRegister;
    private String firstLetter;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private boolean isChecked;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * A contact whose firstLetter is "#" sorts after every other letter. Otherwise letters compare
     * ignoring case, so "a" against "B" gives a negative result and "a" comes first, and two "#"
     * contacts compare equal. A null firstLetter on either side throws NullPointerException, so
     * firstLetter must be set before sorting.
     */
    @Override
    public int compareTo(ContactsEntity other) {
        if (this.firstLetter.equals("#") && !other.getFirstLetter().equals("#")) {
            return 1;
        } else if (!this.firstLetter.equals("#") && other.getFirstLetter().equals("#")) {
            return -1;
        } else {
            return this.firstLetter.compareToIgnoreCase(other.getFirstLetter());
        }
    }

}

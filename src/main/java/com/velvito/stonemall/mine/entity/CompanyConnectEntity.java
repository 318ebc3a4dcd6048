/*
 * Serializable contact record with getters and setters and no logic, so it can be passed between
 * screens as an Intent extra.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;

/**
 * One company contact: a name and a phone. is_main marks the company's own contact and
 * is_fixed_call the company's fixed-line number, both added by the screens, not sent by the server.
 */
public class CompanyConnectEntity implements Serializable {

    private String id;
    private String name;
    private String phone;
    /**
     * Both flags start false, so a contact built from data is an ordinary one until a screen sets
     * them.
     */
    private boolean is_main;
    /**
     * A fixed-line entry still keeps its number in phone; only this flag tells it apart.
     */
    private boolean is_fixed_call;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isIs_main() {
        return is_main;
    }

    public void setIs_main(boolean is_main) {
        this.is_main = is_main;
    }

    public boolean isIs_fixed_call() {
        return is_fixed_call;
    }

    public void setIs_fixed_call(boolean is_fixed_call) {
        this.is_fixed_call = is_fixed_call;
    }
}

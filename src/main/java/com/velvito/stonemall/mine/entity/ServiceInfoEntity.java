/*
 * Serializable holder for one service entry: name, image, time, discount and price, all strings,
 * each with a getter and setter that reads or replaces it without checks.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;

public class ServiceInfoEntity implements Serializable {
    private String serviceName;
    private String serviceImage;
    private String serviceTime;
    /**
     * Discount and price are text, so any price calculation must parse them first, and nothing
     * here guarantees they hold numbers.
     */
    private String disCount;
    private String constPrice;

    public String getConstPrice() {
        return constPrice;
    }

    public String getDisCount() {
        return disCount;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    /**
     * Stores the given value unchanged, null included.
     */
    public void setConstPrice(String constPrice) {
        this.constPrice = constPrice;
    }

    public void setDisCount(String disCount) {
        this.disCount = disCount;
    }

    public void setServiceImage(String serviceImage) {
        this.serviceImage = serviceImage;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}

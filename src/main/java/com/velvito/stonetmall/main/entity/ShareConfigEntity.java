/*
 * Holds share settings: host, protocol and suffix Strings, plus two nested beans, PathBean and
 * Md5SlatBean. Each bean holds one String for each kind of item: company, demand, product, stone
 * and supply. The class only stores these values; nothing here joins them into a link or computes
 * a hash. Both nested beans are null until their setters run, so calling getPath().getStone() on a
 * fresh instance throws NullPointerException.
 */
package com.velvito.stonetmall.main.entity;

public class ShareConfigEntity {

    private String host;
    /**
     * Null until setMd5_slat is called; it holds one String for each of the five item kinds that
     * PathBean also covers.
     */
    private Md5SlatBean md5_slat;
    private PathBean path;
    private String protocol;
    private String suffix;

    public String getHost() {
        return host;
    }


    public Md5SlatBean getMd5_slat() {
        return md5_slat;
    }

    public PathBean getPath() {
        return path;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMd5_slat(Md5SlatBean md5_slat) {
        this.md5_slat = md5_slat;
    }

    public void setPath(PathBean path) {
        this.path = path;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * A static nested class, so it can be created with new ShareConfigEntity.PathBean() without an
     * outer instance.
     */
    public static class PathBean {

        private String company;
        private String demand;
        private String product;
        private String stone;
        private String supply;

        public String getCompany() {
            return company;
        }

        public String getDemand() {
            return demand;
        }

        public String getProduct() {
            return product;
        }

        public String getStone() {
            return stone;
        }

        public String getSupply() {
            return supply;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setStone(String stone) {
            this.stone = stone;
        }

        public void setSupply(String supply) {
            this.supply = supply;
        }
    }

    /**
     * Has the same five field names as PathBean but is a distinct type, so a PathBean cannot be
     * passed where an Md5SlatBean is expected.
     */
    public static class Md5SlatBean {

        private String company;
        private String demand;
        private String product;
        private String stone;
        private String supply;

        public String getCompany() {
            return company;
        }

        public String getDemand() {
            return demand;
        }

        public String getProduct() {
            return product;
        }

        public String getStone() {
            return stone;
        }

        public String getSupply() {
            return supply;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setStone(String stone) {
            this.stone = stone;
        }

        public void setSupply(String supply) {
            this.supply = supply;
        }
    }
}

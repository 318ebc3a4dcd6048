/*
 * Holds one page of stone search results as a has_more value and a list of StoneRows. Each row
 * describes a stone by id, name, alias, type and image, with three location strings and a company
 * count. The accessors only store and return values, with no checks. The list is shared by
 * reference, and StoneRows is an inner class that needs an enclosing instance.
 */
package com.velvito.stonetmall.main.entity;

import java.util.List;

//搜索得到的石材信息
public class SearchStoneRowsEntity {

    /**
     * An int rather than a boolean, 0 until set; nothing here restricts its range.
     */
    private int has_more;
    private List<StoneRows> rows;

    public int getHas_more() {
        return has_more;
    }

    /**
     * Returns the held list itself, which is null until setRows runs.
     */
    public List<StoneRows> getRows() {
        return rows;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public void setRows(List<StoneRows> rows) {
        this.rows = rows;
    }

    /**
     * Non-static, so creating a StoneRows outside this class requires an existing outer instance,
     * as in outer.new StoneRows().
     */
    public class  StoneRows{

        /**
         * alocate, eqlocate and plocate are three separate Strings that this class never combines
         * or checks.
         */
        private String alocate;
        /**
         * The only numeric field in a row; it reads 0 both when unset and when the count really is
         * zero.
         */
        private int company_count;
        private String eqlocate;
        private String plocate;
        private String stone_alias;
        private String stone_id;
        private String stone_image;
        private String stone_name;
        private String stone_type;

        public String getAlocate() {
            return alocate;
        }

        public int getCompany_count() {
            return company_count;
        }

        public String getEqlocate() {
            return eqlocate;
        }

        public String getPlocate() {
            return plocate;
        }

        public String getStone_alias() {
            return stone_alias;
        }

        public String getStone_id() {
            return stone_id;
        }

        public String getStone_image() {
            return stone_image;
        }

        public String getStone_name() {
            return stone_name;
        }

        public String getStone_type() {
            return stone_type;
        }

        public void setAlocate(String alocate) {
            this.alocate = alocate;
        }

        public void setCompany_count(int company_count) {
            this.company_count = company_count;
        }

        public void setEqlocate(String eqlocate) {
            this.eqlocate = eqlocate;
        }

        public void setPlocate(String plocate) {
            this.plocate = plocate;
        }

        public void setStone_alias(String stone_alias) {
            this.stone_alias = stone_alias;
        }

        public void setStone_id(String stone_id) {
            this.stone_id = stone_id;
        }

        public void setStone_image(String stone_image) {
            this.stone_image = stone_image;
        }

        public void setStone_name(String stone_name) {
            this.stone_name = stone_name;
        }

        public void setStone_type(String stone_type) {
            this.stone_type = stone_type;
        }
    }


}

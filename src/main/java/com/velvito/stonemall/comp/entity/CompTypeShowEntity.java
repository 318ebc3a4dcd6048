/*
 * Holds three text values with pass-through accessors; each value is null until its setter runs.
 */
package com.velvito.stonemall.comp.entity;

public class CompTypeShowEntity {

    /**
     * Upper-case field names carry into the accessors. Under the JavaBeans rule, a name whose
     * first two letters are capitals is not decapitalized, so the property stays
     * "STONE_MINE_OWNER".
     */
    private String STONE_MINE_OWNER;
    private String STONE_PROCESS;
    private String STONE_TRADE;

    public String getSTONE_MINE_OWNER() {
        return STONE_MINE_OWNER;
    }

    public void setSTONE_MINE_OWNER(String STONE_MINE_OWNER) {
        this.STONE_MINE_OWNER = STONE_MINE_OWNER;
    }

    public String getSTONE_PROCESS() {
        return STONE_PROCESS;
    }

    public void setSTONE_PROCESS(String STONE_PROCESS) {
        this.STONE_PROCESS = STONE_PROCESS;
    }

    public String getSTONE_TRADE() {
        return STONE_TRADE;
    }

    public void setSTONE_TRADE(String STONE_TRADE) {
        this.STONE_TRADE = STONE_TRADE;
    }
}

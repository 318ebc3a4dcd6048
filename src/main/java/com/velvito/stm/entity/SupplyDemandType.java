/*
 * Six post categories, each with a fixed Chinese label from zhValue(); name() and toString() still
 * return the English constant.
 */
package com.velvito.stm.entity;

public enum SupplyDemandType {
    BUY( "求购" ),
    SUPPLY( "供应" ),
    PROCESS( "加工" ),
    RENT( "租赁" ),
    LOGISTICS( "物流" ),
    RECRUIT( "招聘" );

    private String zhValue;

    SupplyDemandType(String zhValue) {
        this.zhValue = zhValue;
    }

    public String zhValue() {
        return zhValue;
    }
}

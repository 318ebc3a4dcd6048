package com.velvito.stonetmall.utils;

/**
 * Values carry no explicit code; only declaration order distinguishes them.
 */
public enum NotifyType {

    // 无跳转
    NT_NONE,
    // 需求回复
    NT_DEMAND_REPLY,
    // 供应回复
    NT_SUPPLY_REPLY,
    // 提交办卡信息
    NT_USER_CARD,
    // 提交营业执照信息
    NT_COMPANY_LICENCE,
    // 跳转到支付
    NT_PAY,
    // 绑定单位
    NT_BIND_COMPANY;

}

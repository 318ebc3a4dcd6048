package com.velvito.stonemall.mine.act;

/**
 * 我的订单（"我的"页个人专区入口）：与 NewMyOrderActivity 相同的五个订单分页
 */
public class SupperOrderActivity extends NewMyOrderActivity {
}

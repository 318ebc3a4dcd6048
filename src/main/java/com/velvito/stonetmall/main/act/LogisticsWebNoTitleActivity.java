package com.velvito.stonetmall.main.act;

/**
 * 物流网页界面: 与 NewWebNoTitleActivity 相同, 加载 "url"(已带 token 和设备号), 不传标题
 */
public class LogisticsWebNoTitleActivity extends NewWebNoTitleActivity {
}

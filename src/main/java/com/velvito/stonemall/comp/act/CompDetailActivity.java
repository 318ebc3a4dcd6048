package com.velvito.stonemall.comp.act;

/**
 * 企业详情。旧入口（产品详情、石材详情、企业类型、地图找企业、微信消息 tag 0 的隐式 action
 * "com.velvito.stonemall.comp.act.CompDetailActivity"）带 compId、compName 打开的，就是
 * NewCompDetailsActivity 这个企业详情页。
 */
public class CompDetailActivity extends NewCompDetailsActivity {
}

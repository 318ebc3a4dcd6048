package com.velvito.stonemall.main.view;
public class ZFDialog extends android.app.Dialog { public ZFDialog(android.content.Context c){super(c);} }

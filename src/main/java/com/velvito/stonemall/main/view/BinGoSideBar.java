package com.velvito.stonemall.main.view;
public class BinGoSideBar extends android.view.View { public BinGoSideBar(android.content.Context c){super(c);} }

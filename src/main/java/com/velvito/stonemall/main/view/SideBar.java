package com.velvito.stonemall.main.view;
public class SideBar extends android.view.View { public SideBar(android.content.Context c){super(c);} }

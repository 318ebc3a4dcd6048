package com.velvito.stonemall.imgedit;
public class ClipImageLayout extends android.widget.RelativeLayout { public ClipImageLayout(android.content.Context c){super(c);} }

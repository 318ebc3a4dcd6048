package com.velvito.stonemall.brand.iview;
public class ExpandableTextView extends android.widget.LinearLayout { public ExpandableTextView(android.content.Context c){super(c);} }

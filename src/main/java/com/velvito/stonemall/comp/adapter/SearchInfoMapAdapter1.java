package com.velvito.stonemall.comp.adapter;
public class SearchInfoMapAdapter1 extends android.widget.BaseAdapter { public int getCount(){return 0;} public Object getItem(int i){return null;} public long getItemId(int i){return 0;} public android.view.View getView(int i, android.view.View v, android.view.ViewGroup g){return null;} }

/*
 * Feeds a ListView with search entries grouped by the first character of each entry's letter
 * field, and lets the list jump to a character. getView shows an entry's title as a group header
 * only on the first row of each run of equal uppercase first characters. The list must therefore
 * already be sorted by that character for each group to appear once. getPositionForSection finds
 * the first row whose uppercase first character equals a given character code. updateListView
 * swaps in a new list and asks the view to redraw.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.ContentSearchEntity;

import java.util.List;

import unnamed.SearchItemHolder;

/**
 * 找石排行搜索适配器
 */
public class ContentSearchAdapter extends BaseAdapter implements SectionIndexer{
	private Context context = null;
    private List<ContentSearchEntity> items = null;
    
    public ContentSearchAdapter(Context context, List<ContentSearchEntity> items){
        this.context = context;
        this.items = items;
    }
    
    /**
     * Stores the given list reference itself; notifyDataSetChanged makes the ListView call
     * getCount and getView again.
     */
    public void updateListView(List<ContentSearchEntity> list){
        this.items = list;
        notifyDataSetChanged();
    }
    
    /**
     * 得到listView中的项目
     */
    public int getCount() {
        return this.items.size();
    }

    /**
     * 得到项
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 列表中，key值相同的放在相邻的位置，将第一个key的值显示出来
     */
	public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder in the tag, so findViewById runs only once per inflated
        // row.
        SearchItemHolder holder = null;
        if(null == convertView){
            holder = new SearchItemHolder();
            convertView = LayoutInflater.from(context).inflate(2130903086, null);
            holder.titleView = (TextView) convertView.findViewById(2131230955);
            holder.nameView = (TextView) convertView.findViewById(2131230956);
            convertView.setTag(holder);
        }else{
            holder = (SearchItemHolder) convertView.getTag();
        }
        
        //得到当前项目的数据
        ContentSearchEntity mContent = this.items.get(position);
        
        //根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        //首字母与上一项不同时显示分类标题
        char current = items.get(position).getLetter().toUpperCase().charAt(0);
        // Example: letters "a", "A", "b" show the header on rows 0 and 2 and hide it on row 1,
        // since 'A' equals the uppercased 'a'. Each item needs a non-empty letter here, because
        // charAt(0) is called on it.
        if(position == 0){
        	holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(mContent.getTitle());
        }else{
        	char before = items.get(position - 1).getLetter().toUpperCase().charAt(0);
        	if(current != before){
        		holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(mContent.getTitle());
        	}else{
        		holder.titleView.setVisibility(View.GONE);
        	}
        }
        holder.nameView.setText(mContent.getName());
        return convertView;
    }

    
    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
    	// Returns the first character's code as stored, without uppercasing, e.g. 'b' gives 98.
    	return items.get(position).getLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Returns the first match in list order, or -1 when nothing matches, which includes an
        // empty list. Items whose letter fails StringUtil.isNotNull are skipped. Example: letters
        // "a", "b", "B" with section 66 give 1.
        for (int i = 0; i < getCount(); i++) {
        	if(StringUtil.isNotNull(items.get(i).getLetter())){
	            char firstChar = items.get(i).getLetter().toUpperCase().charAt(0);
	            if (firstChar == section) {
	                return i;
	            }
        	}
        }
        
        return -1;
    }

    public Object[] getSections() {
        // No section array is supplied; only the two lookups above are implemented.
        return null;
    }   
}

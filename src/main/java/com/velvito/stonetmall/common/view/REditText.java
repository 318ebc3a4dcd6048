/*
 * Edit text that inserts topic objects as colored text at the cursor and remembers them.
 * getObjects later reports which remembered topics still appear word for word in the text. Topics
 * are matched by text, not by span, so any edit that keeps the wrapped text keeps the topic.
 */
package com.velvito.stonetmall.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.velvito.stonetmall.common.entity.RObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以插入话题(关联的产品、案例、活动)的输入框,话题写成 规则+文字+规则(如 #标题#) 并高亮.
 */
public class REditText extends AppCompatEditText {

    // 话题的颜色
    private static final int OBJECT_COLOR = Color.parseColor("#27aedd");

    /**
     * Every inserted topic in insertion order, never pruned; a topic inserted twice is stored
     * twice.
     */
    private List<RObject> mRObjects = new ArrayList<RObject>();

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在光标处插入一个话题
     */
    public void setObject(RObject object) {
        if (object == null || object.getObjectText() == null) {
            return;
        }
        // A null rule counts as empty, so the text goes in without markers. For example, rule "#"
        // and text "abc" give "#abc#".
        String rule = object.getObjectRule() != null ? object.getObjectRule() : "";
        String content = rule + object.getObjectText() + rule;
        SpannableString spannable = new SpannableString(content);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the topic uncolored.
        spannable.setSpan(new ForegroundColorSpan(OBJECT_COLOR), 0, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = getText();
        // With no selection, getSelectionStart gives -1, so insertion falls back to position 0.
        int start = Math.max(getSelectionStart(), 0);
        editable.insert(start, spannable);
        // Places the cursor just after the inserted topic.
        setSelection(Math.min(start + content.length(), editable.length()));
        mRObjects.add(object);
    }

    /**
     * 取出内容里还在的话题
     */
    public List<RObject> getObjects() {
        List<RObject> objects = new ArrayList<RObject>();
        String text = getText() != null ? getText().toString() : "";
        for (RObject object : mRObjects) {
            String rule = object.getObjectRule() != null ? object.getObjectRule() : "";
            // A topic counts as present if its wrapped text appears anywhere, even if typed by
            // hand. A topic inserted twice is returned twice while the text remains.
            if (text.contains(rule + object.getObjectText() + rule)) {
                objects.add(object);
            }
        }
        return objects;
    }
}

/*
 * A scrolling editor whose content is a vertical list of text segments and images held in
 * allLayout; it starts with one EditText. Each EditText records itself in lastFocusEdit when it
 * gets focus, and insertImage splits that segment's text at the cursor around a new image. The
 * shared key listener removes an image when delete is pressed at the start of the segment below
 * it, then joins the two texts. buildEditData reads the children back in order and takes each
 * image's path from its view tag.
 */
package com.velvito.stonetmall.common.view.richEditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排的编辑器:一段段文字(EditText)和图片(ImageView)上下排列,
 * 在光标处插入图片时把当前文字拆成两段.
 */
public class RichTextEditor extends ScrollView {
    private static final int EDIT_PADDING = 10; // dp

    private LinearLayout allLayout;          // 放所有子view的容器
    /**
     * Never null after construction; insertImage splits this segment.
     */
    private EditText lastFocusEdit;          // 最近获得焦点的EditText
    private int editNormalPadding;
    /**
     * One listener shared by every text segment.
     */
    private OnKeyListener keyListener;

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editNormalPadding = dip2px(EDIT_PADDING);
        // 在空文字段的开头按删除键时,删掉它前面的图片
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    EditText edit = (EditText) v;
                    // Only the cursor position is checked, so delete at the start of a segment
                    // removes the image above it even when the segment has text; that text is kept
                    // and joined to the segment above.
                    if (edit.getSelectionStart() == 0) {
                        int index = allLayout.indexOfChild(edit);
                        if (index > 0 && allLayout.getChildAt(index - 1) instanceof ImageView) {
                            allLayout.removeViewAt(index - 1);
                            // Removing the image leaves two text segments next to each other;
                            // mergeEditText joins the first such pair from the top.
                            mergeEditText();
                            return true;
                        }
                    }
                }
                // Other keys, and delete with no image above, fall through to normal editing.
                return false;
            }
        };

        EditText firstEdit = createEditText("", dip2px(EDIT_PADDING));
        allLayout.addView(firstEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lastFocusEdit = firstEdit;
    }

    private int dip2px(float dp) {
        // Rounds to the nearest pixel; for example, 10dp at density 2.75 is 27.5 + 0.5, which
        // gives 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 第一段文字的提示
     */
    public void setRtTextInitHint(String hint) {
        // Only the first child gets the hint, and only while it is still a text segment; an image
        // inserted at the top makes this do nothing.
        View first = allLayout.getChildAt(0);
        if (first instanceof EditText) {
            ((EditText) first).setHint(hint);
        }
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && lastFocusEdit != null) {
            imm.hideSoftInputFromWindow(lastFocusEdit.getWindowToken(), 0);
        }
    }

    private EditText createEditText(String hint, int paddingTop) {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setPadding(editNormalPadding, paddingTop, editNormalPadding, paddingTop);
        editText.setHint(hint);
        editText.setOnKeyListener(keyListener);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Losing focus does not clear it, so the last focused segment stays the
                    // insertion target.
                    lastFocusEdit = (EditText) v;
                }
            }
        });
        return editText;
    }

    private ImageView createImageView(String imagePath, int width) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // Before layout getWidth is 0, and the caller's width is used instead.
        int viewWidth = getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight() : width;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 本地图片按宽高比算出高度
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size from the file. For a web address or an unreadable file,
        // outWidth stays non-positive and the height is left to wrap content.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth > 0 && viewWidth > 0) {
            // Height follows the aspect ratio: an 800x600 image in a 1000px wide view gets
            // 1000*600/800 = 750px. Multiplying first keeps integer precision.
            params.height = viewWidth * options.outHeight / options.outWidth;
        }
        params.bottomMargin = editNormalPadding;
        imageView.setLayoutParams(params);
        Glide.with(getContext()).load(imagePath).into(imageView);
        // buildEditData reads the path back from this tag.
        imageView.setTag(imagePath);
        return imageView;
    }

    /**
     * 在光标处插入一张图片,光标后的文字放到图片下面的新段落
     *
     * @param imagePath 图片路径
     * @param width     编辑器还没测量出宽度时用的显示宽度
     */
    public void insertImage(String imagePath, int width) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        EditText edit = lastFocusEdit != null ? lastFocusEdit : (EditText) allLayout.getChildAt(0);
        String lastEditStr = edit.getText().toString();
        // getSelectionStart returns -1 when the text has no cursor, which is treated as the start.
        int cursorIndex = Math.max(edit.getSelectionStart(), 0);
        String editStr1 = lastEditStr.substring(0, cursorIndex).trim();
        String editStr2 = lastEditStr.substring(cursorIndex).trim();
        int index = allLayout.indexOfChild(edit);

        // Text before the cursor that is only spaces counts as empty, so the image goes above the
        // segment and the segment's text is left untouched.
        if (lastEditStr.length() == 0 || editStr1.length() == 0) {
            // 光标在段首:图片插在这段前面
            allLayout.addView(createImageView(imagePath, width), index);
        } else {
            // Example: "abc|def" keeps "abc" here, puts the image below it and puts "def" in a new
            // segment below the image; both halves lose surrounding spaces.
            edit.setText(editStr1);
            allLayout.addView(createImageView(imagePath, width), index + 1);
            EditText newEdit = createEditText("", editNormalPadding);
            newEdit.setText(editStr2);
            allLayout.addView(newEdit, index + 2, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Focus moves to the text after the image with the cursor at its start, so typing
            // continues below the image.
            newEdit.requestFocus();
            newEdit.setSelection(0);
            lastFocusEdit = newEdit;
        }
        // 图片在最后时,后面补一个空段落以便继续输入
        if (!(allLayout.getChildAt(allLayout.getChildCount() - 1) instanceof EditText)) {
            addEditTextAtIndex(allLayout.getChildCount(), "");
        }
        hideKeyBoard();
    }

    /**
     * 把相邻的两段文字合成一段
     */
    private void mergeEditText() {
        for (int i = 0; i < allLayout.getChildCount() - 1; i++) {
            View current = allLayout.getChildAt(i);
            View next = allLayout.getChildAt(i + 1);
            if (current instanceof EditText && next instanceof EditText) {
                EditText edit = (EditText) current;
                String str1 = edit.getText().toString();
                String str2 = ((EditText) next).getText().toString();
                allLayout.removeView(next);
                edit.setText(str1 + str2);
                edit.requestFocus();
                // The cursor goes to the join; for example, "ab" + "cd" puts it at index 2, after
                // "b".
                edit.setSelection(str1.length());
                lastFocusEdit = edit;
                return;
            }
        }
    }

    /**
     * 在index处加一段文字
     */
    public void addEditTextAtIndex(int index, CharSequence editStr) {
        // 开头只有一段空文字时,直接填进去
        if (allLayout.getChildCount() == 1 && allLayout.getChildAt(0) instanceof EditText
                && ((EditText) allLayout.getChildAt(0)).getText().length() == 0 && index >= 1) {
            ((EditText) allLayout.getChildAt(0)).setText(editStr);
            return;
        }
        // Loading content into a fresh editor therefore fills the empty starting segment instead
        // of leaving it above the new text. Index 0, or any editor with more content, gets a new
        // segment inserted at index.
        EditText editText = createEditText("", editNormalPadding);
        editText.setText(editStr);
        allLayout.addView(editText, index, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 在index处加一张图片(本地路径或网址)
     */
    public void addImageViewAtIndex(int index, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // getWidth is passed as the fallback width, so before layout it is 0 and the image height
        // wraps content.
        ImageView imageView = createImageView(imagePath, getWidth());
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        allLayout.addView(imageView, index, params);
    }

    public int getLastIndex() {
        // The child count; used as an index, it appends at the end.
        return allLayout.getChildCount();
    }

    /**
     * 按顺序取出所有内容,每项是一段文字或一张图片
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<EditData>();
        int num = allLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = allLayout.getChildAt(index);
            EditData itemData = new EditData();
            // Text segments fill inputStr and images fill imagePath; the other field stays null.
            if (itemView instanceof EditText) {
                itemData.inputStr = ((EditText) itemView).getText().toString();
            } else if (itemView instanceof ImageView) {
                itemData.imagePath = (String) itemView.getTag();
            }
            dataList.add(itemData);
        }
        return dataList;
    }

    /**
     * 一项内容:文字段的inputStr或图片的imagePath
     */
    public class EditData {
        public String inputStr;
        public String imagePath;
    }
}

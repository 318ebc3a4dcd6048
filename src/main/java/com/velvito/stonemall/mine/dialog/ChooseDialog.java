/*
 * Shows a bottom sheet with a title, a vertical list of choices and two buttons. The constructor
 * sets up the window and runs initUI, so every setter can be used right after construction. List
 * data, images and item clicks are forwarded to the ChooseAdapter. Button taps go to the one
 * OnDialogClickCallback, if one is set.
 */
package com.velvito.stonemall.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.adapter.ChooseAdapter;
import com.velvito.stonemall.mine.entity.ChooseEntity;
import com.velvito.stonemall.mine.entity.ImageEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.lansara.basetool.widget.max_height.XXMaxHeightRecyclerView;

import java.util.ArrayList;

public class ChooseDialog extends Dialog {
    /**
     * The inflated layout; initUI finds its children in this view.
     */
    private View view;

    private TextView tv_title, tv_button_1, tv_button_2;
    private XXMaxHeightRecyclerView rlv_content;
    private ChooseAdapter adapter;

    /**
     * Receives taps on the two bottom buttons; the dialog does not dismiss itself on either, so
     * the implementer must.
     */
    public interface OnDialogClickCallback{
        void onButton1();
        void onButton2();
    }

    private OnDialogClickCallback callback;

    public ChooseDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_choose, null);
        Window window = getWindow();
        // The window is full width and content height at the bottom of the screen, and its
        // transparent background leaves only the inflated layout visible.
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.DialogAnimationTranslate);
        initUI();
    }

    private void initUI() {
        tv_title = view.findViewById(R.id.tv_title);
        rlv_content = view.findViewById(R.id.rlv_content);
        tv_button_1 = view.findViewById(R.id.tv_button1);
        tv_button_2 = view.findViewById(R.id.tv_button2);
        adapter = new ChooseAdapter(getContext());
        rlv_content.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Caps the list at half the screen height: a 1920 px tall screen allows at most 960 px.
        rlv_content.setMaxHeight(ScreenUtils.getScreenHeight(getContext()) / 2);
        rlv_content.setAdapter(adapter);
        tv_button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the buttons be tapped before any callback is set.
                if (callback != null) {
                    callback.onButton1();
                }
            }
        });
        tv_button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onButton2();
                }
            }
        });
    }

    /**
     * Hands the list to the adapter, then refreshes the whole list.
     */
    public void setDataList(ArrayList<ChooseEntity> chooseEntities) {
        adapter.setDataList(chooseEntities);
        notifyDataSetChanged();
    }

    /**
     * Returned so callers can change a button's text or look directly.
     */
    public TextView getButton1() {
        return tv_button_1;
    }

    public TextView getButton2() {
        return tv_button_2;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike setDataList, this does not call notifyDataSetChanged itself, so call it afterwards if
     * the list is already showing.
     */
    public void setImageEntities(ImageEntity[] imageEntities) {
        adapter.setImageEntities(imageEntities);
    }

    public void setOnDialogClickCallback(OnDialogClickCallback callback) {
        this.callback = callback;
    }

    public void setOnItemClickListener(ChooseAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Taking a String, this overload sets tv_title, while Dialog's own setTitle(CharSequence) sets
     * the window title instead.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }
}

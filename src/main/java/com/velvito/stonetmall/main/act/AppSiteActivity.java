/*
 * Shows a grid of named options with on/off states and returns the states the user chose. The
 * option names come from the "list" extra, and the initial states come from the "selectList"
 * extra, a text like "[true, false]" that is parsed into booleans. AppSiteAdapter holds and
 * toggles the states. Tapping the right-hand text returns its selection with result code 1, while
 * the back area only finishes the screen.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.city.MeasureGridView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.main.adapter.AppSiteAdapter;

import java.util.ArrayList;

public class AppSiteActivity extends BaseDotActivity {

	private ImageView ivLeftBack;

	private MeasureGridView gridView;

	private TextView titleText, tvLeft, saveText;

	private AppSiteAdapter appSiteAdapter;

	private ArrayList<String> lists;

	private ArrayList<Boolean> selectList;

	/**
	 * 初始化各组件
	 */
	public void initUI() {
		gridView = (MeasureGridView) findViewById(R.id.grid_view);
		titleText = (TextView) findViewById(R.id.tv_title);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		ivLeftBack = (ImageView) findViewById(R.id.iv_left_back);
		saveText = (TextView) findViewById(R.id.tv_right);
		ivLeftBack.setVisibility(View.GONE);
		titleText.setText(getIntent().getStringExtra("title"));
		saveText.setText(R.string.finish);
		tvLeft.setText(R.string.cancel);
		saveText.setTextColor(getResources().getColor(R.color.blue27aedd));
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backWithSelection(AppSiteActivity.this);
			}
		});

		lists = new ArrayList<>();
		selectList = new ArrayList<>();
		// The names come from the intent, and selectList must end up the same length as this list
		// so the adapter can pair each name with a state.
		lists = getIntent().getStringArrayListExtra("list");
		String selects = getIntent().getStringExtra("selectList");
		selects = selects.replace("[","");
		selects = selects.replace("]","");
		// For "[true, false]" the brackets are stripped and the split gives "true" and " false".
		// Once spaces are removed these become true and false. An input of "[]" gives one empty
		// token, which becomes a single false.
		String[] selectsArr = selects.split(",");
		for (int i = 0; i < selectsArr.length; i++){
			// Any token other than exactly "true", including a blank one, counts as false.
			if ("true".equals(selectsArr[i].replace(" ", ""))){
				selectList.add(true);
			}
			else {
				selectList.add(false);
			}
		}
		appSiteAdapter = new AppSiteAdapter(this, lists, selectList);
		gridView.setAdapter(appSiteAdapter);

		// Closing from here sets no result, so the caller gets the default cancelled result
		// without a "selectList" extra.
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void newback() {
		Intent intent = new Intent();

		// Result code 1 tells the caller that the adapter's current selection is attached under
		// the key "selectList".
		intent.putExtra("selectList", appSiteAdapter.getSelectList());

		setResult(1, intent);
		finish();
	}

	public static void backWithSelection(AppSiteActivity context) {
		context.newback();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_site);
		initUI();
	}

}

/*
 * Lets the user edit the text of one brand-detail entry that arrives as the serializable "data"
 * extra, keeping its type, position and image path. Save only acts while the trimmed field is
 * non-empty, which the TextWatcher tracks in saveEnabled and shows by recoloring the right nav
 * button from gray to blue. On save a new entity with the trimmed text is built, and the "type"
 * extra decides where it goes: 0 starts BrandDeepDetailEditActivity with it, 1 returns it to the
 * caller with result code 100.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;

public class BrandDetailTextEditActivity extends AbsSubNewActivity {
	private EditText etTextDescribe;
	private BrandDetailDeepEntity brandDetailDeepEntity;
	private String productId;
	private boolean isEdit;
	/**
	 * Read from the "type" extra: 0 forwards to the next editor, 1 returns a result, and any other
	 * value makes the save click do nothing.
	 */
	private int type=0;
	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_brand_detail_text;
	}
	public boolean saveEnabled = false;
	
	@Override
	public void initUI() {
		setTitleText(getString(R.string.text_edit_title));
		setIsLine(Boolean.TRUE);
		productId=getIntent().getStringExtra("productId");
		isEdit=getIntent().getBooleanExtra("isEdit",false);
		type=getIntent().getIntExtra("type",0);
		brandDetailDeepEntity= (BrandDetailDeepEntity) getIntent().getSerializableExtra("data");
		etTextDescribe= (EditText) findViewById(R.id.et_text_describe);
		// The existing text is set before the watcher is added below, so saveEnabled stays false
		// until the user's first edit, even if the text is non-empty.
		etTextDescribe.setText(brandDetailDeepEntity.getText());
		initRightNavButton2(getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!saveEnabled){
					return;
				}
				// A new entity is sent rather than the received one; only the text changes, and
				// the other three fields are copied from the incoming entity.
				final BrandDetailDeepEntity brandDetailDeepEntity=new BrandDetailDeepEntity();
				brandDetailDeepEntity.setType(BrandDetailTextEditActivity.this.brandDetailDeepEntity.getType());
				brandDetailDeepEntity.setText(etTextDescribe.getText().toString().trim());
				brandDetailDeepEntity.setPosition(BrandDetailTextEditActivity.this.brandDetailDeepEntity.getPosition());
				brandDetailDeepEntity.setImgPath(BrandDetailTextEditActivity.this.brandDetailDeepEntity.getImgPath());
				Intent intent=new Intent(BrandDetailTextEditActivity.this,BrandDeepDetailEditActivity.class);
				Bundle bundle=new Bundle();
				// "isEdit" and "productId" are put in the bundle only in edit mode, so a receiver
				// reading them otherwise gets its own defaults.
				if(isEdit){
					bundle.putBoolean("isEdit",isEdit);
					bundle.putString("productId",productId);
				}
				bundle.putSerializable("data",brandDetailDeepEntity);
				intent.putExtras(bundle);
				switch (type) {
				case 0:
					startActivity(intent);
					finish();
					break;
				case 1:
					setResult(100,intent);
					finish();
					break;
				}
				
			}
		}, true,R.color.gray8e8e93);
		etTextDescribe.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only input counts as empty, matching the trim applied when the text
				// is saved.
				if (!"".equals(s.toString().trim())) {
					saveEnabled = true;
					getRightNavBtn().setTextColor(getResources().getColor(R.color.blue27aedd));
				} else {
					saveEnabled = false;
					getRightNavBtn().setTextColor(getResources().getColor(R.color.gray8e8e93));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

}

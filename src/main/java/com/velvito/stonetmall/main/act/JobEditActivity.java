/*
 * Edits the user's job company and position. initUI sets the title and a save button, and initView
 * fills the two fields from userInfo when its values are non-empty. Saving URL-encodes both texts
 * into the WebService.editMyJob url and fetches it through a new CommonPresenterImpl. The
 * commonView callback receives the outcome: on success it shows a toast, posts an EventBus event
 * and finishes; on failure it shows a toast. Typing in either field recolors the save button.
 */
package com.velvito.stonetmall.main.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

public class JobEditActivity extends AbsSubNewActivity{
	private EditText mEditComp;

	private EditText mEditJob;
	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public void initUI() {
		setTitleText(getString(R.string.position));
		initRightNavButton2(getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JobEditActivity.saveJob(JobEditActivity.this);
			}
		}, true, R.color.gery_subtitle);
		initView();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_job_edit;
	}

	public void initView() {
		this.mEditComp = ((EditText)findViewById(R.id.edit_comp));
		this.mEditJob = ((EditText)findViewById(R.id.edit_job));
		this.mEditComp.addTextChangedListener(new JobEditActivity.EditChangedListener());
		this.mEditJob.addTextChangedListener(new JobEditActivity.EditChangedListener());
		UserInfo userInfo = this.userInfo;
		if (userInfo != null) {
			if (StringUtil.isNotNull(userInfo.getUser_job_position())) {
				this.mEditJob.setText(this.userInfo.getUser_job_position());
			}
			if (StringUtil.isNotNull(this.userInfo.getUser_job_company())) {
				this.mEditComp.setText(this.userInfo.getUser_job_company());
			}
		}
	}

	public static void saveJob(JobEditActivity activity) {
		activity.save();
	}

	private void save() {
		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into "+".
		String url = WebService.editMyJob(URLEncoder.encode(this.mEditComp.getText().toString()), URLEncoder.encode(this.mEditJob.getText().toString()));
		// A new presenter is created for each save, with commonView as its callback.
		this.mPresenter = new CommonPresenterImpl<>(this.commonView, new String(), null, MyApp.BACK_STRING);
		this.mPresenter.getUrlData(url);
	}

	public CommonView commonView = new CommonView<String>() {
		@Override
		public void getDataList(String result) {
			StringUtil.showToast("保存成功");
			// Other screens subscribed to EventBus receive this event after a successful save.
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_SELECT_USER_TYPE_SUCCESS));
			JobEditActivity.this.finish();
		}

		@Override
		public void showError(Object errMsg) {
			StringUtil.showToast("保存失败");
		}
	};

	public class EditChangedListener implements TextWatcher {
		public EditChangedListener() {}

		@Override
		public void afterTextChanged(Editable editable) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The color depends only on the field being edited; an empty text in the other field
			// is not taken into account.
			if (s.length() == 0) {
				JobEditActivity.this.navFragment.rightNavBtn.setTextColor(JobEditActivity.this.getResources().getColor(R.color.gery_subtitle));
			} else {
				JobEditActivity.this.navFragment.rightNavBtn.setTextColor(JobEditActivity.this.getResources().getColor(R.color.city_text_blue));
			}
		}
	}
}

/*
 * Shows the server's list of enterprise-user rights, one text row per string, and lets the user
 * start becoming an enterprise user. query fetches the strings, dataCallback appends them to
 * `mList` and rebuilds the rows with initView. The OK button checks the saved account: with a
 * bound phone it opens company-name registration, otherwise the mobile-binding settings screen.
 * The activity registers with EventBus in initUI and unregisters in onDestroy, closing itself when
 * the EVENT_MSG_TOBE_COMPANY message arrives.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 成为企业用户
 */
public class ToBeCompanyActivity extends AbsSubActivity {

	private LinearLayout mInfoLayout;
	private Button mOk;
	/**
	 * Created in initUI before initView and query run, since both read it and the callback appends
	 * to it.
	 */
	private List<String> mList;

	public CommonView dataCallback = new CommonView<List<String>>() {

		public void getDataList(List<String> list) {
			// Appends rather than replaces, and initView then rebuilds every row from the whole
			// list.
			mList.addAll(list);
			initView();
			// The loading animation is switched off on both success and failure, pairing with the
			// one turned on in query.
			setIsLoadingAnim(false);
		}

		public void showError(Object result) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取企业说明失败:" + result.toString());
		}

	};

	@Override
	public void initUI() {
		// 注册eventBus
		EventBus.getDefault().register(this);
		setTitleText("成为企业用户");
		mList=new ArrayList<>();
		mInfoLayout = (LinearLayout) findViewById(R.id.my_tobe_company_activity_infoLayout);
		mOk = (Button) findViewById(R.id.my_tobe_company_activity_ok);

		// This first call sees an empty list and only clears the layout; rows appear when the
		// callback calls initView again.
		initView();
		initListener();
		query();
	}

	
	@Override
	public void onDestroy() {
		// Unregistering pairs with the register in initUI so the bus no longer delivers events to
		// this destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * EventBus finds this handler by its onEventMainThread name and delivers on the main thread,
	 * so calling finish here is allowed; the message code is compared with ==.
	 */
	public void onEventMainThread(EventMsg time){
		if(time.msg==Contents.EVENT_MSG_TOBE_COMPANY){
			finish();
		}
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		// Removing old rows first keeps repeated rebuilds from stacking duplicate views.
		mInfoLayout.removeAllViews();
		for(int i=0; i<mList.size(); i++){
			View itemView = View.inflate(this,R.layout.my_tobe_company_item, null);
			TextView nameTextView=(TextView) itemView.findViewById(R.id.my_tobe_company_item_name);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each row is at least the height of the dp48 dimension resource, even for short text.
			nameTextView.setMinHeight(getResources().getDimensionPixelSize(R.dimen.dp48));
			nameTextView.setText(mList.get(i));
			mInfoLayout.addView(itemView, params);
		}
	}

	/**
	 * 查询后台数据
	 */
	private void query() {
		setIsLoadingAnim(true);
		String url=WebService.getComUserRightsInfo();
		mPresenter=new CommonPresenterImpl<List<String>>(dataCallback,new ArrayList<String>(),MyApp.BACK_STRING_LIST);
		((CommonPresenterImpl<List<String>>)mPresenter).getUrlData(url);

	}

	/**
	 * 初始化事件监听
	 */
	private void initListener() {
		
		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断用户是否绑定手机号
				UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
				// With no saved account the click does nothing.
				if (userInfo != null) {
					if (StringUtil.isNotNull(userInfo.getUserPhone())) {
						// 跳转到创建企业名称界面
						Intent intent = new Intent(ToBeCompanyActivity.this,RegisterCompanyNameActivity.class);
						navigatorTo(RegisterCompanyNameActivity.class, intent);
					} else {
						// Plain startActivity is used here, while the registration path goes
						// through navigatorTo.
						Intent intent = new Intent(ToBeCompanyActivity.this,MySettingBindMobileActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.my_tobe_company_activity;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}
}

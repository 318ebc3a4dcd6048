/*
 * Binds the user's WeChat account to the app through WeChat OAuth and shows whether the binding
 * worked. A button click checks that WeChat is installed and recent enough, then sends a SendAuth
 * request. The authorization code comes back as an EventBus message to onEventMainThread, which
 * passes it to the server through a presenter. The presenter reports to bindCallback, which
 * updates the layouts, posts the bind status and may close the screen. EventBus registration in
 * initUI must be matched by unregistering in onDestroy.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

/**
 * 绑定微信所在Act
 * 
 */
public class BindWhitWeiXinAct extends AbsSubNewActivity {

	private View hildIfSuss;
	private TextView bind_infomation;
	private Button startBind;// 开始授权按钮
	private ImageView mStateImg;// 绑定成功 与失败的提醒图

	private TextView stateMsg;// 绑定成功 与失败的文字提醒

	/**
	 * Starts false and becomes true only when the server reports no error; while true, a click on
	 * startBind finishes the activity instead of starting authorization again.
	 */
	private boolean bindFail;// 是否绑定失败

	/**
	 * failLayout and shouquanLayout are always switched together: on failure or cancel the failure
	 * layout is shown and the authorization layout is hidden.
	 */
	private View failLayout;

	private View shouquanLayout;

	@Override
	public int getLayoutResourceId() {
		return R.layout.bind_whitweixin_act;
	}

	@Override
	public void initUI() {
		// Without this registration onEventMainThread never receives the authorization code or the
		// cancel message.
		EventBus.getDefault().register(this);
		setTitleText("网页端授权");
		mStateImg = (ImageView) findViewById(R.id.bind_stateImg);
		stateMsg = (TextView) findViewById(R.id.bind_stateMsg);
		bind_infomation = (TextView) findViewById(R.id.bind_infomation);
		hildIfSuss = findViewById(R.id.bind_hildIfSuss);

		startBind = (Button) findViewById(R.id.bind_startBind_new);

		shouquanLayout = findViewById(R.id.layout_shouquan);
		failLayout = findViewById(R.id.layout_fail);

		initButtons();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	};

	/**
	 * 初始化所有的点击事件
	 * 
	 */
	private void initButtons() {
		startBind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!bindFail) {
					startBind.setText("重新授权");
					if (!MyApp.getInstance().WXapi.isWXAppInstalled()) {
						Toast.makeText(BindWhitWeiXinAct.this, "请先安装微信应用",
								Toast.LENGTH_SHORT).show();
					} else if (MyApp.getInstance().WXapi
							.getWXAppSupportAPI() < 570425345) {
						// 微信版本过低，不支持授权
						Toast.makeText(BindWhitWeiXinAct.this, "请先更新微信应用",
								Toast.LENGTH_SHORT).show();
					} else {
						BindWhitWeiXinAct.this.setIsLoadingAnim(true);

						// This value is static, so it stays set to 2 after this screen closes.
						Contents.TYPE_WX_ZC_LONGIN = 2;// 微信授权类型
						// send oauth request
						final SendAuth.Req req = new SendAuth.Req();
						req.scope = getResources()
								.getString(R.string.app_scope);
						req.state = getResources().getString(
								R.string.app_state);
						// The result is not returned to this listener; the code needed for binding
						// arrives later through onEventMainThread as EVENT_MSG_WX_ZC.
						MyApp.getInstance().WXapi.sendReq(req);
					}

				} else {
					finish();
				}
			}
		});
		TextView bind_goDial = (TextView) findViewById(R.id.bind_goDial);
		bind_goDial.setText(Constant.CLIENT_PHONE);
		bind_goDial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.toCallPhone(BindWhitWeiXinAct.this,
						Constant.CLIENT_PHONE, false);
			}
		});
	}

	/**
	 * Either result posts EventMsg 1035 with "bindstatus": "1" when the response carries
	 * no error, otherwise "0".
	 */
	public CommonView bindCallback = new CommonView<BaseResponse<String>>() {
		@Override
		public void showError(Object e) {
			// This stops the loading animation and shows the failure layout, but finish() then
			// closes the screen at once. Unlike getDataList, this method posts no bind status
			// event.
			setIsLoadingAnim(false);
			stateMsg.setVisibility(View.VISIBLE);
			startBind.setText("重新授权");

			failLayout.setVisibility(View.VISIBLE);
			shouquanLayout.setVisibility(View.GONE);

			StringUtil.showToast("微信绑定失败：此微信号已经被绑定");
			finish();
		}

		@Override
		public void getDataList(BaseResponse<String> resp) {

			stateMsg.setVisibility(View.VISIBLE);
			// This re-enables startBind and restores its normal background, so the user can press
			// it again after a reply.
			startBind.setEnabled(true);
			startBind.setBackgroundResource(R.drawable.orange_bntbg_normal_shape);
			BindWhitWeiXinAct.this.setIsLoadingAnim(false);

			Bundle bundle = new Bundle();

			// The branch without an error finishes at once; the error branch keeps the screen
			// open.
			if (!resp.isError()) {
				bindFail = true;

				bundle.putString("bindstatus", "1");
				EventBus.getDefault().post(new EventMsg(Contents.BIND_WEIXIN_SUCC, bundle));

				finish();
			} else {
				// bindFail stays false here, so the next click on startBind starts a new
				// authorization instead of closing the screen.
				bindFail = false;
				mStateImg.setImageDrawable(getResources().getDrawable(
						R.drawable.bind_logo2));
				startBind.setText("重新授权");

				failLayout.setVisibility(View.VISIBLE);
				shouquanLayout.setVisibility(View.GONE);

				bundle.putString("bindstatus", "0");
				EventBus.getDefault().post(new EventMsg(Contents.BIND_WEIXIN_SUCC, bundle));

				StringUtil.showToast("微信绑定失败：此微信号已经被绑定");
			}
		}
	};

	/**
	 * 实现微信绑定：根据服务器返回绑定状态，显示绑定成功或者失败的提示
	 * 
	 * @param code 微信授权返回的code
	 */
	private void bindWeiXinUnionId(String code) {
		String url = WebService.bindWeiXinUnionId(code);
		// Each bind creates a new presenter that replaces mPresenter, with bindCallback as the
		// view that receives the result.
		mPresenter = new CommonPresenterImpl<BaseResponse<String>>(
				bindCallback, new BaseResponse<String>());
		mPresenter.getUrlResultData(url);
	}

	public void onEventMainThread(EventMsg eventMsg) {
		switch (eventMsg.msg) {
		case Contents.EVENT_MSG_WX_ZC:
			setIsLoadingAnim(true);
			// This keeps the loading animation running while the code read from the "code" key is
			// sent to the server.
			bindWeiXinUnionId(eventMsg.data.getString("code"));
			break;
		// A cancelled authorization shows the same layouts as a failure but leaves bindFail
		// unchanged, so pressing startBind retries the authorization.
		case Contents.EVENT_MSG_CANCLE:
			setIsLoadingAnim(false);
			failLayout.setVisibility(View.VISIBLE);
			shouquanLayout.setVisibility(View.GONE);
			startBind.setText("重新授权");
			break;
		}
	};

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

}

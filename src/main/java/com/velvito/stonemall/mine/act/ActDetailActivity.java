/*
 * Shows one event's detail image and opens the event's detail page when the image is tapped.
 * initUI reads the event id from the launching intent and requests the event info as a raw string.
 * The callback parses that string as JSON, loads the image with Picasso, and keeps the detail URL
 * for the click handler.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.imageview.MyImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 活动信息
 */
public class ActDetailActivity extends AbsSubNewActivity {
    /**
     * eventDetailUrl stays null until the response is parsed, so taps before then do nothing.
     */
    public String eventId, eventDetailUrl;
    private MyImageView eventImageView;


    private void getStoneMarketEventInfo() {
        String url = WebService.getStoneMarketEventInfo(eventId);
        // BACK_STRING with no entity class passes the unparsed response body to the callback.
        mPresenter = new CommonPresenterImpl<>(eventInfoView, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView eventInfoView = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            try {
                JSONObject jb = new JSONObject(data);
                // getString throws when a key is absent. Because the image key is read first, a
                // missing image key also leaves eventDetailUrl unset, while a missing URL key
                // still lets the image load.
                String eventImageUrl = jb.getString("event_detail_image");
                Picasso.with(ActDetailActivity.this).load(Setting.getRealUrl(eventImageUrl)).noFade().into(eventImageView);
                eventDetailUrl = jb.getString("event_detail_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object errorMsg) {
            // Only stops the loading animation; the image and the detail URL stay empty.
            setIsLoadingAnim(false);

        }

    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_act_detail;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.act_detail));
        // Null when the launching intent carries no eventId extra; it is passed to the request as
        // is.
        eventId = getIntent().getStringExtra("eventId");
        eventImageView = (MyImageView) findViewById(R.id.iv);
        getStoneMarketEventInfo();
        eventImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both null and empty URLs are ignored, so the image is not clickable until a
                // usable URL arrives.
                if (eventDetailUrl != null && !"".equals(eventDetailUrl)) {
                    Intent mainIntent = new Intent(ActDetailActivity.this, OpenActActivity.class);
                    mainIntent.putExtra("title", "");
                    mainIntent.putExtra("URL", eventDetailUrl);
                    navigatorTo(CompWebViewActivity.class, mainIntent);
                }
            }
        });
    }
}

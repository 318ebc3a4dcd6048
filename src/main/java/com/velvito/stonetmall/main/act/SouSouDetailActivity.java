/*
 * Loads one article by the page id from the intent and shows its details, with the first match of
 * the passed keyword highlighted in the title. initUI reads the extras, binds the views and sends
 * the request; setData runs only after a successful, non-error reply has been parsed into
 * mutileBean. Phone and publisher rows are made visible only when those fields are present, and
 * tapping the phone number starts a call to it.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.domain.SouSouListEntity;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;

import net.tsz.afinal.http.AjaxCallBack;

public class SouSouDetailActivity extends AbsSubActivity {

    private String id;
    /**
     * Default highlight color; initUI replaces it with MainActivity.colorString, and
     * changeKeywordColor falls back to this value when that is empty.
     */
    private String colorString = "#27AEDD";
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvType;
    private TextView mTvContent;
    private TextView mTvCompanyName;
    private TextView mTvCompanyPhone;
    private TextView mTvMessageSend;
    /**
     * Filled only by a successful reply; setData reads it and so must not run before it is set.
     */
    private SouSouListEntity mutileBean;
    private ImageView mIvLogo;
    private TextView mLines;
    private SimpleDateFormat sdf;
    private String keyWord;

    /**
     * Colors only the first match: for the text "graniteslab" and the keyword "slab", indexOf
     * gives 7, so characters 7 to 10 get the span. An empty text clears the view, and a missing
     * keyword or no match shows the plain text.
     */
    private void changeKeywordColor(TextView textView, String mString) {
        // The value copied from MainActivity may be empty, and parseColor below needs a valid
        // color string.
        if (StringUtil.isNull(colorString)) {//如果为空
            colorString = "#27AEDD";
        }
        if (StringUtil.isNotNull(mString)) {
            if (StringUtil.isNotNull(keyWord)) {
                int index = mString.indexOf(keyWord);
                if (index >= 0) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(
                            mString);
                    spannable.setSpan(new ForegroundColorSpan(Color
                                    .parseColor(colorString)), index, index
                                    + keyWord.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable);
                } else {
                    textView.setText(mString);
                }
            } else {
                textView.setText(mString);
            }

        } else {
            textView.setText("");
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sou_sou_detail;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;

    }

    private void initData() {
        // Requests the article with the id taken from the intent extra.
        final String url = WebService.getArticleFromPlant(id);
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public Object onSuccessInBackground(String s, Object... params) {
                // Parsed off the main thread; the result is passed on to onSuccess.
                return (BaseResponse<String>) GsonUtils.getMutileBean(s, new TypeToken<BaseResponse<String>>() {
                }.getType());
            }

            @Override
            public void onFailure(Exception arg0, Object... args) {
                super.onFailure(arg0, args);
                // On failure only a toast is shown, and the views stay as the layout left them.
                StringUtil.showToast("石材数据加载失败：" + HsitException.getInstance().dealException(arg0));
            }

            @Override
            public void onSuccess(Object t, Object... args) {
                super.onSuccess(t, args);
                BaseResponse base = (BaseResponse<String>) t;
                if (!base.isError()) {
                    String data = WebService.getRealData(url, base);
                    // The unwrapped data holds a single entity, not a page of rows.
                    mutileBean = (SouSouListEntity) GsonUtils.getMutileBean(data, new TypeToken<SouSouListEntity>() {
                    }.getType());
                    setData();
                }
            }
        });
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvCompanyName = (TextView) findViewById(R.id.company_name_txt);
        mTvCompanyPhone = (TextView) findViewById(R.id.company_phone_txt);
        mTvMessageSend = (TextView) findViewById(R.id.message_send_txt);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mLines = (TextView) findViewById(R.id.lines);
        sdf = new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * Fills every view from mutileBean; the image falls back to the default icon when the article
     * has none.
     */
    private void setData() {

        if (StringUtil.isNotNull(mutileBean.getPage_image())) {
            fb.display(mIvLogo, Setting.getRealUrl(mutileBean.getPage_image()));
        } else {
            mIvLogo.setImageResource(R.drawable.def_icon);
        }
        changeKeywordColor(mTvTitle, mutileBean.getPage_title());
        // Type codes "0" to "5" map to category labels; any other value leaves the type text as
        // the layout set it.
        if ("0".equals(mutileBean.getPage_type())) {
            mTvType.setText("其他文章");
        } else if ("1".equals(mutileBean.getPage_type())) {
            mTvType.setText("石材");
        } else if ("2".equals(mutileBean.getPage_type())) {
            mTvType.setText("产品");
        } else if ("3".equals(mutileBean.getPage_type())) {
            mTvType.setText("企业");
        } else if ("4".equals(mutileBean.getPage_type())) {
            mTvType.setText("供求");
        } else if ("5".equals(mutileBean.getPage_type())) {
            mTvType.setText("行业新闻");
        }
        this.mutileBean.getPage_time();

        mTvDate.setText(Config.formartData(mutileBean.getPage_time()));
        // 联系电话和联系人名称为空的判断
        if (StringUtil.isNotNull(mutileBean.getPage_cellphone())) {
            mTvMessageSend.setVisibility(View.VISIBLE);
            mTvCompanyPhone.setVisibility(View.VISIBLE);
            mLines.setVisibility(View.VISIBLE);
            mTvCompanyPhone.setText(mutileBean.getPage_cellphone());
        }
        if (StringUtil.isNotNull(mutileBean.getPage_publisher())) {
            mTvMessageSend.setVisibility(View.VISIBLE);
            mTvCompanyName.setVisibility(View.VISIBLE);
            mLines.setVisibility(View.VISIBLE);
            mTvCompanyName.setText(mutileBean.getPage_publisher());
        }
        mTvContent.setText(mutileBean.getPage_content());
        this.setTitleText(mutileBean.getPage_title());

        mTvCompanyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the phone number again at tap time, from the bean that was loaded.
                IntentUtil.toCallPhone(SouSouDetailActivity.this, mutileBean.getPage_cellphone(), false);
            }
        });

    }

    @Override
    public void initUI() {
        Intent intent = getIntent();
        // Both extras come from SearchSouSouActivity's item click; "keyword" is the search box
        // text at that moment.
        this.id = intent.getStringExtra("id");
        this.keyWord = intent.getStringExtra("keyword");
        this.colorString = MainActivity.colorString;
        initView();
        initData();
    }

}

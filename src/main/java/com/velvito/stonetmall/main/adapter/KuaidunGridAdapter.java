/*
 * Drives a BaseQuickAdapter list of hot news items, one RecommendHotEntity per row, each with a
 * category label, title text and thumbnail. The constructor reads the visual config JSON from
 * shared preferences, stores it in the app Setting and parses it into mConfigBean. convert hands
 * each item to MViewHolder.onBind, which re-parses that stored JSON on every bind to get the
 * second bottom button's URL. onBind also sets label and image by data_type and installs a click
 * listener that routes by the same data_type. setSTMKuaiXun is a separate helper that labels views
 * from the config's hotspot titles by the entity's string type.
 */
package com.velvito.stonetmall.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.NewsAcitivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.RecommendHotEntity;
import com.velvito.stonetmall.utils.ZhishiUrlUtil;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class KuaidunGridAdapter extends BaseQuickAdapter<RecommendHotEntity, KuaidunGridAdapter.MViewHolder>{
    /**
     * Field initializers run before the constructor body, so mSetting is already set when the
     * constructor stores the config into it.
     */
    private  Setting mSetting = MyApp.getInstance().getSetting();
    private final ConfigEntity mConfigBean;

    public KuaidunGridAdapter(Activity context) {
        super(R.layout.kuaixun_item_layout);
        this.context = context;
        //从本地获取数据
        SharedPreferences sp = context.getSharedPreferences("appVisualConfig", context.MODE_PRIVATE);
        data = sp.getString("context", "");
        // The raw JSON is saved into Setting so onBind can read it back later through
        // getConfigData.
        mSetting.setConfigData(data);
        mConfigBean = new Gson().fromJson(data, ConfigEntity.class);
    }
    private Activity context;
    private String data ;
    /**
     * An inner, non-static class, so onBind can use the adapter's context and mSetting.
     */
    public  class MViewHolder extends BaseViewHolder {
        /** 右上角汉字显示 */
        public TextView title;
        public RelativeLayout container;
        public ImageView image;
        public TextView content;

        public MViewHolder(View view) {
            super(view);
            title = (TextView) view
                    .findViewById(R.id.tv_title);
            container = (RelativeLayout) view
                    .findViewById(R.id.rl_all);
            image = (ImageView) view
                    .findViewById(R.id.iv_img);
            content = (TextView) view
                    .findViewById(R.id.tv_content);
        }
        public void onBind(final RecommendHotEntity entity) {
            // Sets the title only when it is non-null by StringUtil's test. Otherwise a recycled
            // row keeps its old content text until a case below sets it.
            if(StringUtil.isNotNull(entity.getTitle())) {
                content.setText(entity.getTitle());
            }
            String sharedPRfData = mSetting.getConfigData();
            // Parsed on every bind, not taken from mConfigBean. It reads whatever JSON Setting
            // holds at bind time.
            ConfigEntity bean = new Gson().fromJson(sharedPRfData, ConfigEntity.class);
            List<ConfigEntity.HomeBean.BottomFiveButtonBean> bottom_five_button = bean.getHome().getBottom_five_button();
            // Index 1 assumes the config lists at least two bottom buttons. With fewer, get throws
            // IndexOutOfBoundsException.
            ConfigEntity.HomeBean.BottomFiveButtonBean bottomFiveButtonBean = bottom_five_button.get(1);
            // Used only as a prefix for the thumbnail path in the image extra passed to the news
            // screen.
            final String bottomUrl = bottomFiveButtonBean.getUrl();
            // Types 1, 3, 4 and 6 prefix the image path with the image host, and type 2 resolves
            // it through Setting.getRealUrl instead. Type 5 shows a bundled drawable, and other
            // types clear the label and leave the image untouched.
            switch (entity.getData_type()) {
                case 1:
                    title.setText("热门市场");
                    content.setText(entity.getCompany_name());
                    // Type 1 also replaces the content text with the company name, overriding the
                    // title set above.
                    Setting.loadImageZiXun(context, "http://image.marketplace.example" + entity.getCompany_image(), image);

                    break;
                case 2:
                    title.setText("品种百科");
                    Setting.loadImageZiXun(context,Setting.getRealUrl(entity.getThumb_image()),image);
                    break;
                case 3:
                    title.setText("最热供应");
                    Setting.loadImageZiXun(context,"http://image.marketplace.example" + entity.getThumb_image(),image);

                    break;
                case 4:
                    title.setText("最热求购");
                    Setting.loadImageZiXun(context,"http://image.marketplace.example" + entity.getThumb_image(),image);
                    break;
                case 5:
                    title.setText("VIP推送");
                    image.setImageResource(R.drawable.hot_custom);
                    break;
                case 6:
                    title.setText("头条推荐");
                    Setting.loadImageZiXun(context,"http://image.marketplace.example" + entity.getThumb_image(),image);
                    break;
                default:
                    title.setText("");
                    break;
            }
            StringBuilder stringB = new StringBuilder();
            stringB.append("资讯头条图片地址：");
            stringB.append(Config.sp.getZhiShiApiUrl());
            stringB.append(entity.getThumb_image());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Setting setting= MyApp.getInstance().getSetting();
                    // Type 1 opens company details. Types 3 and 4 open a web page when the item
                    // has a URL, else demand details. Type 5 opens a web page when there is a URL.
                    // Every other type, 2 and 6 included, goes to the news branch at the end.
                    if (entity.getData_type()==1) {
                        Intent intent = new Intent(context,NewCompDetailsActivity.class);
                        intent.putExtra("compId", entity.getCompany_id());
                        intent.putExtra("compName", entity.getCompany_name());
                        context.startActivity(intent);
                    } else if (entity.getData_type()==3){//供应
                        if(!TextUtils.isEmpty(entity.getUrl())) {
                            String loginInfo =setting.getWebCookie();
                            String responString=entity.getUrl();
                            // When the URL contains "marketplace" and a web cookie exists, the URL
                            // is wrapped in a token login page. The cookie becomes the token and
                            // the original URL is appended unencoded as the url parameter.
                            if(responString.contains("marketplace")&&StringUtil.isNotNull(loginInfo)){
                                responString="https://www.marketplace.example/pg/web/user/tokenlogin.html?token="+loginInfo+"&url="+entity.getUrl();
                            }
                            Intent intent=new Intent(context,CompWebViewActivity.class);
                            // The title is trimmed only when non-null, since calling trim on null
                            // would throw.
                            intent.putExtra("title",entity.getTitle() == null ? null : entity.getTitle().trim());
                            intent.putExtra("URL",responString);
                            context.startActivity(intent);
                        }else{
                            Intent intent=new Intent(context, NewDemandInfoDetailActivity.class);
                            // With no URL, the post id opens the native detail screen, and the
                            // fixed title marks it as supply information.
                            intent.putExtra("postId",entity.getId());
                            intent.putExtra("title", "供货信息");
                            context.startActivity(intent);
                        }


                    }else if (entity.getData_type()==4){//求购
                        if(!TextUtils.isEmpty(entity.getUrl())) {
                            String loginInfo =setting.getWebCookie();
                            String responString=entity.getUrl();
                            if(responString.contains("marketplace")&&StringUtil.isNotNull(loginInfo)){
                                responString="https://www.marketplace.example/pg/web/user/tokenlogin.html?token="+loginInfo+"&url="+entity.getUrl();
                            }
                            Intent intent=new Intent(context,CompWebViewActivity.class);
                            intent.putExtra("title",entity.getTitle() == null ? null : entity.getTitle().trim());
                            intent.putExtra("URL",responString);
                            context.startActivity(intent);
                        }else{
                            // Same fallback as the supply branch, but the title marks the item as
                            // a purchase request.
                            Intent intent=new Intent(context, NewDemandInfoDetailActivity.class);
                            intent.putExtra("postId",entity.getId());
                            intent.putExtra("title", "求购信息");
                            context.startActivity(intent);
                        }

                    }else if (entity.getData_type()==5){//切一下
                        if(!TextUtils.isEmpty(entity.getUrl())) {
                            String loginInfo =setting.getWebCookie();
                            String responString=entity.getUrl();
                            if(responString.contains("marketplace")&&StringUtil.isNotNull(loginInfo)){
                                responString="https://www.marketplace.example/pg/web/user/tokenlogin.html?token="+loginInfo+"&url="+entity.getUrl();
                            }
                            new StringBuilder().append("cut url").append(responString);
                            Intent intent=new Intent(context,CompWebViewActivity.class);
                            intent.putExtra("title",entity.getTitle() == null ? null : entity.getTitle().trim());
                            intent.putExtra("URL",responString);
                            context.startActivity(intent);
                        }else{
                            // Reached only when the item has no URL, so linkUrl here is null or
                            // empty.
                            String linkUrl = entity.getUrl();
                            // ZhishiUrlUtil decides from the URL whether it handles the link
                            // itself. The news screen opens only when it returns false.
                            boolean isTXRead = ZhishiUrlUtil.isAppDeatilViews(context,linkUrl);
                            if (!isTXRead) {
                                Intent intent = new Intent(context, NewsAcitivity.class);
                                intent.putExtra("type", "open_skin");    // 从那种类型进来查看详情
                                intent.putExtra("head", true);
                                intent.putExtra("title", entity.getTitle());
                                intent.putExtra("image", bottomUrl + entity.getThumb_image());
                                intent.putExtra("URL", linkUrl);
                                // Requires an Activity context, so that MainActivity can receive
                                // the result under TO_RECOMMEND.
                                context.startActivityForResult(intent, MainActivity.TO_RECOMMEND);
                            }
                        }
                    }  else {
                        // Covers types 2 and 6 and any unknown type. It always takes the news
                        // path, whatever the URL.
                        String linkUrl = entity.getUrl();
                        boolean isTXRead = ZhishiUrlUtil.isAppDeatilViews(context,linkUrl);
                        if (!isTXRead) {
                            Intent intent = new Intent(context, NewsAcitivity.class);
                            intent.putExtra("type", "open_skin");    // 从那种类型进来查看详情
                            intent.putExtra("head", true);
                            intent.putExtra("title", entity.getTitle());
                            // The image extra joins the second bottom button's URL with the
                            // thumbnail path. For example, a button URL ending in "/" and a
                            // thumbnail "a.jpg" give that URL followed by "a.jpg".
                            intent.putExtra("image", bottomUrl + entity.getThumb_image());
                            intent.putExtra("URL", linkUrl);
                            context.startActivityForResult(intent, MainActivity.TO_RECOMMEND);
                        }
                    }

                }
            });
        }

    }
    /**
     * Labels the text view from mConfigBean's hotspot titles by the entity's string type. Unknown
     * types fall back to the VIP title.
     */
    public void setSTMKuaiXun(TextView tv,ImageView iv,RecommendHotEntity entity){
        String thumb_image = entity.getThumb_image();
        // With no thumbnail, each type gets a bundled drawable, with the custom drawable as
        // default. Otherwise the thumbnail is loaded and only the label varies.
        if (thumb_image == null || "".equals(thumb_image)){
            String type = entity.getType();
            // The type must be non-null, because switching on a null String throws
            // NullPointerException.
            switch (type) {
                case "custom":
                    tv.setText(mConfigBean.getHome().getHotspot_title().getVip());
                    iv.setImageResource(R.drawable.hot_custom);
                    break;
                case "newCert":
                    tv.setText(mConfigBean.getHome().getHotspot_title().getCert());
                    iv.setImageResource(R.drawable.hot_new_cert);
                    break;
                case "supply":
                    tv.setText(mConfigBean.getHome().getHotspot_title().getSupply());
                    iv.setImageResource(R.drawable.hot_supply);
                    break;
                case "demand":
                    tv.setText(mConfigBean.getHome().getHotspot_title().getDemand());
                    iv.setImageResource(R.drawable.hot_demand);
                    break;
                default:
                    tv.setText(mConfigBean.getHome().getHotspot_title().getVip());
                    iv.setImageResource(R.drawable.hot_custom);
                    break;
            }
        } else {
            // mConfigBean is parsed once in the constructor, so these labels do not follow later
            // changes to the stored config.
            Setting.loadImage1(context, "" + entity.getThumb_image(), iv);
            String type = entity.getType();
            switch (type) {
                case "custom":
                    tv.setText(mConfigBean.getHome().getHotspot_title().getVip());
                    break;
                case "newCert":
                    tv.setText(mConfigBean.getHome().getHotspot_title().getCert());
                    break;
                case "supply":
                    tv.setText(mConfigBean.getHome().getHotspot_title().getSupply());
                    break;
                case "demand":
                    tv.setText(mConfigBean.getHome().getHotspot_title().getDemand());
                    break;
                default:
                    tv.setText(mConfigBean.getHome().getHotspot_title().getVip());
                    break;
            }
        }
    }
    /** fb_图片异步加载工具类 */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;

    @Override
    public void convert(MViewHolder helper, RecommendHotEntity item) {
        helper.onBind(item);
    }

}

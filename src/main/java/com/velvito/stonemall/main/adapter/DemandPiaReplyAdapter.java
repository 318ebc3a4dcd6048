/*
 * Binds reply entries to rows of the common_demand_pia_content layout and reuses inflated rows
 * through DemandPiaReplyHold. Each bind fills the name, post content, formatted modified time,
 * verification icons, avatar and an optional post image. The reply button in every row shares one
 * listener, label and visibility, which callers set through the three setters before the list is
 * drawn. Tapping a row's post image gathers the post images of all entries in list order and opens
 * them in ImagesDialog.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.entity.DemandDetailReplyEntity;
import com.velvito.stonetmall.main.entity.Images;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class DemandPiaReplyAdapter extends BaseAdapter {

	private List<DemandDetailReplyEntity> dataList;
	private Context context;
    private View.OnClickListener onClickListener;
    private String text;
    private boolean isVisiBtn;
	private FinalBitmap fb;// 图片加载
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	private BitmapDisplayConfig bitmapDisplayConfig;// 显示其他配置

	public DemandPiaReplyAdapter(Context context, List<DemandDetailReplyEntity> dataList) {
		this.context = context;
		this.dataList = dataList;

		// The image loader comes from the MyApp singleton's setting and is not created by this
		// adapter.
		fb = MyApp.getInstance().getSetting().fb;

		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setAnimation(new Animation() {
		});
		bitmapDisplayConfig.setAnimationType(0);
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * This listener, text and isVisiBtn apply to the reply button of every row alike, and a change
     * reaches a row only when getView binds it again.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisiBtn(boolean isVisiBtn) {
        this.isVisiBtn = isVisiBtn;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DemandPiaReplyHold hold;
		// The two fixed visibilities below are set only when a row is first inflated, because no
		// later bind step changes them.
		if(convertView==null) {
		hold=new DemandPiaReplyHold();
		convertView=View.inflate(context, R.layout.common_demand_pia_content, null);
		hold.avatarImage = (CircleImageView) convertView.findViewById(R.id.common_demand_pia_content_account);
		hold.nameText = (TextView) convertView.findViewById(R.id.common_demand_pia_content_name);
		hold.addressText = (TextView) convertView.findViewById(R.id.common_demand_pia_content_address);

		hold.telIcon = (ImageView) convertView.findViewById(R.id.common_demand_pia_content_tel);
		hold.wxIcon = (ImageView) convertView.findViewById(R.id.common_demand_pia_content_wx);
		hold.idsIcon = (ImageView) convertView.findViewById(R.id.common_demand_pia_content_ids);

		hold.replyButton= (Button) convertView.findViewById(R.id.common_demand_pia_content_btn);
		convertView.findViewById(R.id.common_demand_pia_content_imgbtn).setVisibility(View.GONE);
		convertView.findViewById(R.id.common_demand_pia_content_other_layout).setVisibility(View.VISIBLE);
		hold.postImage = (ImageView)convertView.findViewById(R.id.common_demand_pia_content_img);
		hold.contentText = (TextView) convertView.findViewById(R.id.common_demand_pia_content_txt1);
		convertView.setTag(hold);
		} else {
			hold = (DemandPiaReplyHold) convertView.getTag();
		}
		// The row position goes in the button's tag so that one shared listener can tell which row
		// was tapped by reading the tag as an Integer.
		hold.replyButton.setTag(position);
		hold.replyButton.setOnClickListener(onClickListener);
		hold.replyButton.setText(text);
		if(isVisiBtn) {
		    hold.replyButton.setVisibility(View.VISIBLE);
        } else {
		    hold.replyButton.setVisibility(View.GONE);
        }
		DemandDetailReplyEntity entity = dataList.get(position);
		// The nickname is used when it is set, and the account name is the fallback.
		if(StringUtil.isNotNull(entity.getUser_nickname())) {
			hold.nameText.setText(entity.getUser_nickname());
		} else {
			hold.nameText.setText(entity.getUser_name());
		}
		hold.addressText.setText(entity.getPost_content());

		// An icon is shown when its value, after StringUtil.nullToZero, is anything but the string
		// "0". Both the drawable and the visibility are reset in the else branches, so a recycled
		// row never keeps the previous entry's icon.
		if(!StringUtil.nullToZero(entity.getUser_card_ok()).equals("0")) {
			// telIcon is driven by the card flag and shows the id drawable, while idsIcon is
			// driven by the phone value and shows the phone drawable.
			hold.telIcon.setBackgroundResource(R.drawable.public_icn_id_selection);
			hold.telIcon.setVisibility(View.VISIBLE);
		} else {
			hold.telIcon.setBackgroundResource(0);
			hold.telIcon.setVisibility(View.GONE);
		}
		if(!StringUtil.nullToZero(entity.getUser_weixin_openid()).equals("0")) {
			hold.wxIcon.setBackgroundResource(R.drawable.public_icn_wechat_selection_check);
			hold.wxIcon.setVisibility(View.VISIBLE);
		} else {
			hold.wxIcon.setBackgroundResource(0);
			hold.wxIcon.setVisibility(View.GONE);
		}
		if(!StringUtil.nullToZero(entity.getUser_phone()).equals("0")) {
			hold.idsIcon.setBackgroundResource(R.drawable.public_icn_phone_selection);
			hold.idsIcon.setVisibility(View.VISIBLE);
		} else {
			hold.idsIcon.setBackgroundResource(0);
			hold.idsIcon.setVisibility(View.GONE);
		}
		hold.contentText.setText(Config.formartData(entity.getPost_modified()));
		Setting.loadImage(context, "" + entity.getUser_image(), hold.avatarImage);
		// The exact value "/data/post/" counts as no image, the same as an empty value. The click
		// listener applies the same test, so change both together or the dialog's start index will
		// not match the tapped image.
		if(StringUtil.isNotNull(entity.getPost_image())&& !"/data/post/".equals(entity.getPost_image())) {
			hold.postImage.setVisibility(View.VISIBLE);
			fb.display(hold.postImage, Setting.getRealUrl("" + entity.getPost_image()));
		}else {
			hold.postImage.setVisibility(View.GONE);
		}
		Setting.loadImage(context, "" + entity.getUser_image(), hold.avatarImage);
		// The listener is replaced on each bind. The dialog gets the post image of every row that
		// has one, in list order, and opens at the tapped row's image. context must be a
		// FragmentActivity, or the cast throws ClassCastException.
		final int clickedPosition = position;
		hold.postImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 点击图片显示大图
				List<Images> list = new ArrayList<Images>();
				int startIndex = 0;
				for (int i = 0; i < dataList.size(); i++) {
					String postImage = dataList.get(i).getPost_image();
					if (!StringUtil.isNotNull(postImage) || "/data/post/".equals(postImage)) {
						continue;
					}
					if (i == clickedPosition) {
						startIndex = list.size();
					}
					Images pics = new Images();
					pics.setImgURL("" + postImage);
					list.add(pics);
				}
				ImagesDialog.newInstance(context, list, startIndex, true).show(((FragmentActivity)context).getSupportFragmentManager(), "dialog");
			}
		});

		return convertView;
	}
	/**
	 * Caches the row's views so that findViewById runs only once for each inflated row.
	 */
	public static class DemandPiaReplyHold{
		public CircleImageView avatarImage;
		public TextView nameText;
		public TextView addressText;
		public ImageView telIcon;
		public ImageView wxIcon;
		public ImageView idsIcon;
		public ImageView postImage;
		public TextView contentText;
		public Button replyButton;
	}
}

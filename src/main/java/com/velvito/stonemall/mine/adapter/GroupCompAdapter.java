/*
 * Shows the companies bound in a group as swipeable rows, each with logo, name, city and area, and
 * level, market, growth and certification icons, and opens the company's detail screen on tap. The
 * row menu opens a confirm dialog whose OK button sends an unbind request through a
 * CommonPresenterImpl, choosing subsidiary or group by isBindGroupComp; the matching CommonView
 * callback then handles the reply. The dialog and pendingComp fields are shared by the click
 * handlers and the callbacks, so each reply acts on the dialog and company chosen last. A group
 * unbind needs the context to be a GroupCompListActivity, which is finished on success.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.GroupCompListActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.dialog.GroupCompDialog;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.SimpleSwipeListener;
import com.velvito.stonetmall.common.widgets.swipe.SwipeLayout;
import com.velvito.stonetmall.common.widgets.swipe.adapters.BaseSwipeAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupCompAdapter extends BaseSwipeAdapter {

    private Context context;
    private List<CompanyInfoEntity> compLists;
    /**
     * Replaced on each menu tap; the success callbacks dismiss whichever dialog this points to
     * when the reply arrives.
     */
    public GroupCompDialog dialog;
    private UrlPresenter mPresenter;
    private SwipeLayout swipeLayout;
    /**
     * The subsidiary whose unbind is awaiting a reply; the success callback removes this entry
     * from compLists through List.remove(Object), which matches with equals.
     */
    private CompanyInfoEntity pendingComp;
    /**
     * 1 makes the OK button unbind a subsidiary and 2 unbind the group; any other value leaves OK
     * without effect.
     */
    private int isBindGroupComp;//判断返回是集团还是子公司
    public GroupCompAdapter(Context context, List<CompanyInfoEntity> compLists,int isBindGroupComp) {
        this.context = context;
        this.compLists = compLists;
        this.isBindGroupComp=isBindGroupComp;
    }

    @Override
    public int getCount() {
        // Row count follows compLists directly, so any removal from it must be followed by
        // notifyDataSetChanged, as the success callback does.
        return compLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The id generateView uses to find the SwipeLayout inside item_group_comp.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Builds the row view and its listeners only; no company data is bound here, fillValues
        // does that per position.
        View v = LayoutInflater.from(context).inflate(R.layout.item_group_comp, parent, false);

        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        // The dialog acts on the position last bound to this row in fillValues.
        v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxing the tag requires fillValues to have stored an Integer on this menu view
                // before the tap.
                final int pos = (Integer) v.getTag();
                // A new dialog per tap, kept in the field so the network callbacks can close it.
                dialog = new GroupCompDialog(context, R.style.Transparent);
                dialog.setTvConent("");
                dialog.setTvTitle("是否解绑");
                dialog.setRlCacnel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRlOkOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A subsidiary is removed from the list once the server confirms the
                        // unbind. The dialog is only dismissed in the success callback.
                        if(isBindGroupComp==1){//解绑子公司
                            // Recorded before the request so the success callback knows which
                            // entry to drop.
                            pendingComp = compLists.get(pos);
                            unbindGroupCompanyCompany(pendingComp.getCompany_id());
                        }else if(isBindGroupComp==2){//解绑集团
                            // No pendingComp here, since a group unbind ends the screen instead of
                            // editing the list.
                            unbindGroupCompany(compLists.get(pos).getCompany_id());
                        }
                    }
                });
                dialog.show();
            }
        });
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // Holder views are looked up again on every bind, because the holder is not cached on the
        // view.
        MyViewHolder holder = new MyViewHolder(convertView);
        // Read back by the menu click handler set in generateView.
        convertView.findViewById(R.id.ll_menu).setTag(position);
        CompanyInfoEntity company = compLists.get(position);
        Tools.setVipImage(company.getCompany_level(), holder.vipImage);
        // The market and grow icons are set only when a value is present; otherwise those images
        // are cleared.
        if (company.getMarket_level() != null) {
            Tools.setVipMarketImage(company.getMarket_level(), holder.marketImage);
        } else {
            holder.marketImage.setImageDrawable(null);
        }
        if (StringUtil.isNotNull(company.getCompany_growth_petals())) {
            Tools.setGrowImage(company.getCompany_growth_petals(), holder.growImage);
        } else {
            holder.growImage.setImageDrawable(null);
        }
        // Calls equals on the licence flag, so it must be non-null; "1" picks the certified icon,
        // any other value the default one.
        if (company.getCompany_licence_ok().equals("1")) {
            holder.okImage.setImageResource(R.drawable.icon_authenticate);
        } else {
            holder.okImage.setImageResource(R.drawable.icon_authenticate_def);
        }
        Setting.loadImage1(context,holder.companyImage,company.getCompany_image());
        // City and area are joined with no separator, so "A" and "B" show as "AB".
        holder.addressText.setText(company.getCompany_city()+company.getCompany_area());
        holder.companyNameText.setText(company.getCompany_name());

        // A new listener per bind captures this position's company, so the detail screen receives
        // its id and name under the keys compId and compName.
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到企业详情
                Intent intent = new Intent(context, NewCompDetailsActivity.class);
                intent.putExtra("compId",company.getCompany_id());
                intent.putExtra("compName",company.getCompany_name());
                context.startActivity(intent);
            }
        });
    }

    public class MyViewHolder {

        public View allLayout;
        public View companyLayout;
        public ImageView companyImage;
        public ImageView vipImage;
        public ImageView okImage;
        public ImageView marketImage;
        public ImageView growImage;
        public TextView companyNameText;
        public TextView addressText;

        public MyViewHolder(View convertView) {
            marketImage = (ImageView) convertView.findViewById(R.id.iv_market);
            allLayout =  convertView.findViewById(R.id.all_layout);
            companyLayout =  convertView.findViewById(R.id.company_layout);
            companyNameText = (TextView) convertView.findViewById(R.id.tv_commpany_name);
            addressText = (TextView) convertView.findViewById(R.id.tv_address);
            companyImage = (ImageView) convertView.findViewById(R.id.iv_company);
            okImage = (ImageView) convertView.findViewById(R.id.iv_okcompany);
            growImage = (ImageView) convertView.findViewById(R.id.iv_grow);
            vipImage = (ImageView) convertView.findViewById(R.id.iv_vip);

        }
    }
    //解绑公司
    public CommonView unbindCompanyView = new CommonView<String>() {

        // On success: remove the row, show a toast, close the dialog opened from the menu, and post
        // EventMsg(1112) to EventBus subscribers.
        @Override
        public void getDataList(String dataList) {
            // Only subsidiary unbinds reach this callback, so pendingComp is the entry picked when
            // OK was pressed.
            compLists.remove(pendingComp);
            notifyDataSetChanged();
            Config.Toast("解绑成功");
            dialog.dismiss();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_GROUP_COMPANY_UNBIND_SUCCESS));
        }

        @Override
        public void showError(Object error) {
            // A message is shown and the dialog stays open.
            error.toString();
            Config.Toast("解绑失败");
        }
    };
    private void unbindGroupCompanyCompany(String id) {
        String unbindUrl = WebService.unbindGroupCompanyCompany(id);
        // A new presenter per request, wired to unbindCompanyView so its reply goes to that
        // callback's getDataList or showError.
        mPresenter = new CommonPresenterImpl<String>(unbindCompanyView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(unbindUrl);
    }

    //解绑集团公司
    public CommonView unbindGroupView = new CommonView<String>() {

        @Override
        public void getDataList(String dataList) {
            // Success of a group unbind shows a toast, closes the dialog, posts the same
            // EVENT_GROUP_COMPANY_UNBIND_SUCCESS message as a subsidiary unbind, then finishes the
            // host screen; the cast throws ClassCastException if the adapter was built with any
            // other context.
            Config.Toast("解绑成功");
            dialog.dismiss();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_GROUP_COMPANY_UNBIND_SUCCESS));
            ((GroupCompListActivity)(context)).finish();
        }

        @Override
        public void showError(Object error) {
            error.toString();
        }
    };
    private void unbindGroupCompany(String id) {
        String unbindUrl = WebService.unbindGroupCompany(id);
        // Same pattern as unbindGroupCompanyCompany, but replies go to unbindGroupView.
        mPresenter = new CommonPresenterImpl<String>(unbindGroupView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(unbindUrl);
    }
}

/*
 * Routes the company-type screens: it picks which activity to open from a type, status or section
 * string and fills the intent extras, maps backend codes and Chinese section names to web
 * statuses, titles, URLs and list indexes, and fills a detail card from one section's data list.
 * bindCompType is the entry point for binding; it sends type "1" to the native editing screens and
 * every other type to a web page. initDetailView wires the card's clicks to the add, single-edit
 * and multi-edit launchers further down. All members are static and hold no state; title strings
 * come from the app-wide Config.context.
 */
package com.velvito.stonemall.mine.utils.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.StoneMineOwnerActivity;
import com.velvito.stonemall.mine.act.StoneProcessEditActivity;
import com.velvito.stonemall.mine.act.StoneTradeActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeAddInforActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeAddProductInforActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditMoreActivity;
import com.velvito.stonemall.mine.act.compType.CompTypeEditProductActivity;
import com.velvito.stonemall.mine.entity.CompTypeDetailEntity;
import com.velvito.stonetmall.CompTypeDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewWebNoTitleCompTypeActivity;

import java.util.List;

public class CompTypeIntentUtils {
    /**
     * Codes compared with switch and equals, which are case-sensitive, so a status must match
     * these strings exactly, including the lowercase "mining".
     */
    public static final String STONE_TRADE = "TRADE";
    public static final String STONE_PROCESS = "MACHINING";
    public static final String STONE_MINE_OWNER = "mining";
    public static final String GROUP_ENTERPRISE = "GROUP";

    public static void bindCompType(Context context, String type, String status) {
        // A null type takes the web branch, because "1".equals(null) is false.
        if ("1".equals(type)) {
            // The status, not the type, chooses the screen here; for example, status "TRADE" opens
            // StoneTradeActivity.
            toCompyTypeByType(context, status);
        } else {
            toBindCompTypeWeb(context, type, status);
        }
    }

    public static void toCompyTypeByType(Context context, String type) {
        Intent intent = null;
        // A switch on a null string throws NullPointerException. Any unmatched code, including
        // GROUP_ENTERPRISE, leaves intent null, so nothing is started.
        switch (type) {
            case STONE_TRADE:
                intent = new Intent(context, StoneTradeActivity.class);
                break;
            case STONE_PROCESS:
                intent = new Intent(context, StoneProcessEditActivity.class);
                break;
            case STONE_MINE_OWNER:
                intent = new Intent(context, StoneMineOwnerActivity.class);
                break;
        }

        if (intent != null) context.startActivity(intent);
    }

    public static void toBindCompTypeWeb(Context context, String type, String status) {
        Intent intent = new Intent(context, NewWebNoTitleCompTypeActivity.class);
        // A group status builds the group page from the raw type. Other statuses first convert the
        // type with getWebStatusByStatus; for example, type "2" with status "TRADE" becomes
        // ("bindFailed", "TRADE").
        String url = GROUP_ENTERPRISE.equals(status) ? WebService.getGroupEnterpriseAppWebPage(type)
                : WebService.getCompTypeApplWebUrl(getWebStatusByStatus(type), status);

        intent.putExtra("url", url);
        // The title comes from the status, so GROUP_ENTERPRISE and unknown statuses give an empty
        // title.
        intent.putExtra("title", getTitleByType(status));
        intent.putExtra("type", status);
        context.startActivity(intent);
    }

    public static String getWebStatusByStatus(String status) {
        String webStatus = "";
        // Only "0", "2" and "3" are mapped. Any other code, including "1", returns an empty
        // string, and null throws.
        switch (status) {
            case "0":
                webStatus = "bindRequest";
                break;
            case "2":
                webStatus = "bindFailed";
                break;
            case "3":
                webStatus = "bindWaitForVerify";
                break;
        }

        return webStatus;
    }

    public static String getTitleByType(String status) {
        String title = "";
        switch (status) {
            case STONE_TRADE:
                // Reads strings through the static Config.context, so that context must be set
                // before this method runs.
                title = Config.context.getString(R.string.stone_trade_cert);
                break;
            case STONE_PROCESS:
                title = Config.context.getString(R.string.factory_cert);
                break;
            case STONE_MINE_OWNER:
                title = Config.context.getString(R.string.mine_master_cert);
                break;
            case GROUP_ENTERPRISE:
                break;
        }

        return title;
    }

    /**
     * The target screen reads these two extra keys.
     */
    public static void toCompTypeDetail(Context context, String id, String compTypeName) {
        Intent intent = new Intent(context, CompTypeDetailActivity.class);
        intent.putExtra("compTypeName", compTypeName);
        intent.putExtra("compId", id);
        context.startActivity(intent);
    }

    public static String getDataUrl(String compTypeName, String id) {
        String url = "";
        // Matches only these three literal names; any other name returns an empty URL.
        switch (compTypeName) {
            case "矿山矿主":
                url = WebService.getStoneMineOwnerDetail(id);
                break;
            case "石材加工":
                url = WebService.getStoneProcessDetail(id);
                break;
            case "石材外贸":
                url = WebService.getStoneTradeDetail(id);
                break;
        }

        return url;
    }

    public static String getImage(boolean isStone, List<CompTypeDetailEntity.ListBean> list, int position) {
        String image;
        if (isStone) {
            // Only the first element of the list is read. The list must be non-empty, and position
            // must be below the size of the stones or images list, or get throws
            // IndexOutOfBoundsException.
            image = list.get(0).getStones().get(position).getStone_image();
        } else {
            image = list.get(0).getImages().get(position);
        }

        return image;
    }

    public static String getTitle(Context context, String title) {
        // A title with no match is returned unchanged, so the caller still gets displayable text.
        // Both "加工品种" and "石材加工" map to R.string.processing_stones.
        switch (title) {
            case "简介":
                title = context.getString(R.string.intro_desc);
                break;
            case "开采技术":
                title = context.getString(R.string.mining_tech);
                break;
            case "加工品种":
                title = context.getString(R.string.processing_stones);
                break;
            case "外贸成品":
                title = context.getString(R.string.finished_products_of_trade);
                break;
            case "产品切面展示":
                title = context.getString(R.string.slice_display);
                break;
            case "矿权品种":
                title = context.getString(R.string.mineral_rights_varieties);
                break;
            case "工厂规模":
                title = context.getString(R.string.factory_scale);
                break;
            case "矿山矿主":
                title = context.getString(R.string.mine_master);
                break;
            case "石材外贸":
                title = context.getString(R.string.stone_trade);
                break;
            case "石材加工":
                title = context.getString(R.string.processing_stones);
                break;
            case "检测报告":
                title = context.getString(R.string.test_report);
                break;
            case "加工案例":
                title = context.getString(R.string.processing_cases);
                break;
            case "设备配套":
                title = context.getString(R.string.equip_matching);
                break;
            case "工程合作政策":
                title = context.getString(R.string.engineering_coop_policy);
                break;
            case "分销区域及代理政策":
                title = context.getString(R.string.distribution_agency_policy);
                break;
            case "其他服务":
                title = context.getString(R.string.other_services);
                break;
            case "出口国家及区域":
                title = context.getString(R.string.exporting_countries_regions);
                break;
        }

        return title;
    }

    public static void initDetailView(Context context, final List<CompTypeDetailEntity.ListBean> list, LinearLayout ll_data_empty, LinearLayout ll_data_content,
                                      TextView tvContent, RelativeLayout rl_images, TextView tvEdit, final boolean isSingleBean, final String companyTypeName, final String sectionName) {

        // This listener is set before the empty check, so the placeholder opens the add flow
        // whenever it is visible.
        ll_data_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCompTypeEditActivity(context, companyTypeName, sectionName);
            }
        });

        // With a null or empty list, only the placeholder shows and the method returns before any
        // edit listeners are set.
        if (list == null || list.size() == 0) {
            ll_data_content.setVisibility(View.GONE);
            ll_data_empty.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
            return;
        }

        ll_data_content.setVisibility(View.VISIBLE);
        ll_data_empty.setVisibility(View.GONE);
        tvEdit.setVisibility(View.VISIBLE);
        // The picture row starts hidden and is shown only when the last element carries stones or
        // images.
        rl_images.setVisibility(View.GONE);

        // isSingleBean chooses between editing the first element directly and opening the
        // multi-entry editor for the whole section.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingleBean) {
                    toCompTypeEditActivity(context, list.get(0), sectionName);
                } else {
                    toCompTypeMoreEditActivity(context, companyTypeName, sectionName);
                }
            }
        });

        ll_data_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingleBean) {
                    toCompTypeEditActivity(context, list.get(0), sectionName);
                } else {
                    toCompTypeMoreEditActivity(context, companyTypeName, sectionName);
                }
            }
        });

        // The text and pictures come from the last element. With a single element it is the same
        // one the edit click passes.
        tvContent.setText(list.get(list.size() - 1).getContent());

        if (list.get(list.size() - 1).getStones() != null) {
            rl_images.setVisibility(View.VISIBLE);

            int size = list.get(list.size() - 1).getStones().size();
            List<CompTypeDetailEntity.ListBean.StonesBean> stones = list.get(list.size() - 1).getStones();
            // An empty stones list clears any earlier row but leaves rl_images visible.
            if (size == 0) {
                rl_images.removeAllViews();
            } else {
                rl_images.removeAllViews();
                // The row is inflated without a parent and has three fixed picture slots with a
                // name under each.
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_comp_type_detail_img, null);
                ImageView imageView1 = itemView.findViewById(R.id.riv_1);
                ImageView imageView2 = itemView.findViewById(R.id.riv_2);
                ImageView imageView3 = itemView.findViewById(R.id.riv_3);

                TextView tvProductName1 = itemView.findViewById(R.id.tv_product_name_1);
                TextView tvProductName2 = itemView.findViewById(R.id.tv_product_name_2);
                TextView tvProductName3 = itemView.findViewById(R.id.tv_product_name_3);

                // With 2 stones, slots 1 and 2 are filled and slot 3 keeps its layout default.
                // With 5 stones, only the first three are shown.
                if (size == 1) {
                    // The "" + prefix turns a null image field into the text "null" rather than
                    // passing null.
                    Setting.loadImage1(context, "" + stones.get(0).getStone_image(), imageView1);
                    tvProductName1.setText(stones.get(0).getStone_name());
                }
                if (size == 2) {
                    Setting.loadImage1(context, "" + stones.get(0).getStone_image(), imageView1);
                    Setting.loadImage1(context, "" + stones.get(1).getStone_image(), imageView2);

                    tvProductName1.setText(stones.get(0).getStone_name());
                    tvProductName2.setText(stones.get(1).getStone_name());
                }

                if (size >= 3) {
                    Setting.loadImage1(context, "" + stones.get(0).getStone_image(), imageView1);
                    Setting.loadImage1(context, "" + stones.get(1).getStone_image(), imageView2);
                    Setting.loadImage1(context, "" + stones.get(2).getStone_image(), imageView3);

                    tvProductName1.setText(stones.get(0).getStone_name());
                    tvProductName2.setText(stones.get(1).getStone_name());
                    tvProductName3.setText(stones.get(2).getStone_name());
                }

                rl_images.addView(itemView);
            }

        }

        // This block runs after the stones block. When both lists are non-null, its removeAllViews
        // drops the stone row, so the images are the ones shown.
        if (list.get(list.size() - 1).getImages() != null) {
            rl_images.setVisibility(View.VISIBLE);

            int size = list.get(list.size() - 1).getImages().size();
            List<String> images = list.get(list.size() - 1).getImages();

            if (size == 0) {
                rl_images.removeAllViews();
            } else {
                rl_images.removeAllViews();
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_comp_type_detail_img, null);
                ImageView imageView1 = itemView.findViewById(R.id.riv_1);
                ImageView imageView2 = itemView.findViewById(R.id.riv_2);
                ImageView imageView3 = itemView.findViewById(R.id.riv_3);

                TextView tvProductName1 = itemView.findViewById(R.id.tv_product_name_1);
                TextView tvProductName2 = itemView.findViewById(R.id.tv_product_name_2);
                TextView tvProductName3 = itemView.findViewById(R.id.tv_product_name_3);

                // Plain images carry no names, so all three labels are hidden.
                tvProductName1.setVisibility(View.GONE);
                tvProductName2.setVisibility(View.GONE);
                tvProductName3.setVisibility(View.GONE);

                if (size == 1) {
                    Setting.loadImage1(context, "" + images.get(0), imageView1);
                }
                if (size == 2) {
                    Setting.loadImage1(context, "" + images.get(0), imageView1);
                    Setting.loadImage1(context, "" + images.get(1), imageView2);
                }

                if (size >= 3) {
                    Setting.loadImage1(context, "" + images.get(0), imageView1);
                    Setting.loadImage1(context, "" + images.get(1), imageView2);
                    Setting.loadImage1(context, "" + images.get(2), imageView3);
                }

                rl_images.addView(itemView);
            }
        }
    }

    /**
     * A null sectionName throws here. The bean travels as a Serializable under "listBean", so the
     * edit screen receives a copy made from that extra.
     */
    public static void toCompTypeEditActivity(Context context, CompTypeDetailEntity.ListBean listBean, String sectionName) {
        Intent intent;
        if (sectionName.equals("加工品种")) {
            intent = new Intent(context, CompTypeEditProductActivity.class);
        } else {
            intent = new Intent(context, CompTypeEditActivity.class);
        }
        intent.putExtra("sectionName", sectionName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The same section name is sent under both "title" and "sectionName".
     */
    public static void toCompTypeMoreEditActivity(Context context, String companyTypeName, String title) {
        Intent intent = new Intent(context, CompTypeEditMoreActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("companyTypeName", companyTypeName);
        intent.putExtra("sectionName", title);
        context.startActivity(intent);
    }

    public static List<CompTypeDetailEntity.ListBean> getCompDataListBean(List<CompTypeDetailEntity> dataList, String sectionName) {

        // The section name becomes a list index through getDataPositon, so dataList must have at
        // least that many entries plus one.
        return dataList.get(getDataPositon(sectionName)).getList();
    }

    public static int getDataPositon(String sectionName) {
        int position = 0;
        // For example, "设备配套" gives 2, so getCompDataListBean reads dataList.get(2). Unknown names
        // fall back to 0, the same index as "简介".
        switch (sectionName) {
            case "简介":
                position = 0;
                break;
            case "外贸成品":
            case "工厂规模":
            case "开采技术":
                position = 1;
                break;
            case "出口国家及区域":
            case "产品切面展示":
            case "设备配套":
                position = 2;
                break;
            case "其他服务":
            case "加工品种":
            case "矿权品种":
                position = 3;
                break;
            case "检测报告":
            case "加工案例":
                position = 4;
                break;
            case "分销区域及代理政策":
                position = 5;
                break;
            case "工程合作政策":
                position = 6;
                break;
        }

        return position;
    }

    /**
     * This overload is the add flow: it passes only names, no bean, and "加工品种" opens the product
     * add screen instead of the general one.
     */
    public static void toCompTypeEditActivity(Context context, String companyTypeName, String title) {
        Intent intent;
        if (title.equals("加工品种")) {
            intent = new Intent(context, CompTypeAddProductInforActivity.class);
        } else {
            intent = new Intent(context, CompTypeAddInforActivity.class);
        }
        intent.putExtra("sectionName", title);
        intent.putExtra("companyTypeName", companyTypeName);
        intent.putExtra("sectionName", title);
        context.startActivity(intent);
    }
}

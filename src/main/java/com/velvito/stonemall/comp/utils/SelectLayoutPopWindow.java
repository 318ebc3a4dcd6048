/*
 * Bottom-anchored dialog that lists either a company's addresses or its contacts, chosen by
 * comparing mType with the address string resource. Each constructor stores one data list and its
 * matching providers, then calls init, which inflates the layout, configures the window and builds
 * the list adapter. Row icons call the map or call provider with the row position and close the
 * dialog, and the chat row calls the chat provider. Shop names per entity id arrive later through
 * setShopListForAddress or setShopListForContact, which copy the map and rebuild the adapter so
 * the rows show those names.
 */
package com.velvito.stonemall.comp.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.CommonAdapter;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;
import com.lansara.basetool.widget.max_height.XXMaxHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLayoutPopWindow extends Dialog {

    private Context context;
    private XXMaxHeightListView listView;
    /**
     * Each constructor replaces only one of these two lists, so the list of the unused mode stays
     * an empty ArrayList.
     */
    private List<CompanyAddressEntity> addressDataList = new ArrayList<>();
    private List<CompanyConnectEntity> contactDataList = new ArrayList<>();
    private String mType;
    private ChatProvider chatProvider;
    private MapProvider mapProvider;
    private CallProvider callProvider;
    private CommonAdapter mAdapter;
    /**
     * Keyed by entity id; filled only through the setShopList methods and read each time a row is
     * bound.
     */
    private HashMap<String, ArrayList<String>> shopMapForContact = new HashMap<>();
    private HashMap<String, ArrayList<String>> shopMapForAddress = new HashMap<>();
    private View view;

    /**
     * Address mode: chatProvider and callProvider stay null, so only the map icon has a provider
     * to call.
     */
    public SelectLayoutPopWindow(Context context, AdapterView.OnItemClickListener onItemClickListener,
                                 List<CompanyAddressEntity> addressDataList,
                                 MapProvider mapProvider,
                                 String mType) {
        super(context, R.style.DialogStyle);
        this.addressDataList = addressDataList;
        this.context = context;
        this.mType = mType;
        this.mapProvider = mapProvider;
        init(context, onItemClickListener);
    }

    /**
     * Contact mode: mapProvider stays null, and the given list is stored as passed.
     */
    public SelectLayoutPopWindow(Context context, AdapterView.OnItemClickListener onItemClickListener,
                                 List<CompanyConnectEntity> contactDataList,
                                 CallProvider callProvider,
                                 ChatProvider chatProvider,
                                 String mType) {
        super(context, R.style.DialogStyle);
        this.contactDataList = contactDataList;
        this.context = context;
        this.mType = mType;
        this.callProvider = callProvider;
        this.chatProvider = chatProvider;
        init(context, onItemClickListener);
    }

    private void init(Context context, AdapterView.OnItemClickListener onItemClickListener) {
        // Any mType other than the address string, including null, selects the contact layout;
        // setAdapter repeats this same test, so the layout and the row adapter always pick the
        // same mode.
        if (context.getString(R.string.address).equals(mType)) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comp_pop_address_list, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_comp_pop_contant_list, null);
        }
        // Bottom gravity, full width, content height and a transparent background, so only the
        // inflated layout is drawn at the foot of the screen.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.DialogAnimationTranslate);
        // initUI looks up children of the view field, so it must run after the inflation above.
        initUI();
    }

    private void initUI() {
        listView = view.findViewById(R.id.listview);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        // Local variable that shadows the field; it is null when the inflated layout has no
        // chat_layout, which the check below covers.
        View view = this.view.findViewById(R.id.chat_layout);

        // Caps the list at two fifths of the screen height, dividing first in integer arithmetic:
        // a 1920 px screen gives 1920 / 5 = 384, times 2 = 768 px.
        listView.setMaxHeight(XXScreenUtil.getScreenHeight(context) / 5 * 2);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chatProvider is set only by the contact constructor.
                    chatProvider.intentChat();
                    dismiss();
                }
            });
        }
        setAdapter();
    }

    /**
     * Builds a new adapter on every call and replaces the list's adapter; it runs once from initUI
     * and again after each shop map update.
     */
    private void setAdapter() {
        if (context.getString(R.string.address).equals(mType)) {
            mAdapter = new CommonAdapter<CompanyAddressEntity>(context, addressDataList, R.layout.comp_address_item) {
                @Override
                public void convert(ViewHolder holder, final CompanyAddressEntity datum, final int position) {
                    TextView shopTextView = holder.getView(R.id.tv_shop);
                    TextView addressTextView = holder.getView(R.id.tv_address);
                    ImageView mapImageView = holder.getView(R.id.iv_map);
                    View divider = holder.getView(R.id.v_divider);
                    setAddressText(shopTextView, datum);
                    // The first row gets a label prefix and an ideographic space (U+3000) before
                    // the joined country, province, city and area.
                    if (position == 0) {
                        addressTextView.setText("主地址:" + "\u3000" + datum.getCountry() + datum.getProv() + datum.getCity() + datum.getArea());
                    } else {
                        addressTextView.setText(datum.getCountry() + datum.getProv() + datum.getCity() + datum.getArea());
                    }
                    // position is final and captured per bind, so the click reports the index of
                    // this row in addressDataList.
                    mapImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mapProvider.intentMap(position);
                            dismiss();
                        }
                    });
                    // An empty shop text means setAddressText found no names; the shop line is
                    // then hidden and the address line takes a 17 dp top margin in place of 5 dp.
                    if (TextUtils.isEmpty(shopTextView.getText().toString())) {
                        shopTextView.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addressTextView.getLayoutParams();
                        params.topMargin = XXPixelUtil.dp2px(context, 17);
                        // The params object is the same one getLayoutParams returns, so passing it
                        // back applies the changed margin and requests a new layout.
                        addressTextView.setLayoutParams(addressTextView.getLayoutParams());
                    } else {
                        shopTextView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addressTextView.getLayoutParams();
                        params.topMargin = XXPixelUtil.dp2px(context, 5);
                        addressTextView.setLayoutParams(addressTextView.getLayoutParams());
                    }

                    // The last row's divider is INVISIBLE rather than GONE, so it keeps its space
                    // while not drawing.
                    if (position == addressDataList.size() - 1) {
                        divider.setVisibility(View.INVISIBLE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            };
        } else {
            mAdapter = new CommonAdapter<CompanyConnectEntity>(context, contactDataList, R.layout.comp_contant_item) {
                @Override
                public void convert(ViewHolder holder, final CompanyConnectEntity datum, final int position) {
                    TextView nameTextView = holder.getView(R.id.tv_name);
                    TextView shopTextView = holder.getView(R.id.tv_shop);
                    TextView phoneTextView = holder.getView(R.id.tv_phone);
                    ImageView callImageView = holder.getView(R.id.iv_call);
                    View divider = holder.getView(R.id.v_divider);
                    callImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callProvider.intentCall(position);
                            dismiss();
                        }
                    });

                    nameTextView.setText(datum.getName());
                    // Shop names appear only for contacts that are not flagged as the fixed-call
                    // contact.
                    setContactText(shopTextView, datum);
                    phoneTextView.setText(datum.getPhone());

                    if (position == contactDataList.size() - 1) {
                        divider.setVisibility(View.INVISIBLE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            };

        }
        listView.setAdapter(mAdapter);
    }

    /**
     * Finds the address id among the map keys and joins that entry's shop names with U+3000
     * spaces, so [A, B, C] gives A, space, B, space, C. No match or an empty map leaves the text
     * empty, which the row binding uses to hide the view.
     */
    private void setAddressText(TextView shopTextView, CompanyAddressEntity address) {
        String metaId = address.getId();
        StringBuilder sb = new StringBuilder();
        ArrayList<String> list;
        if (!shopMapForAddress.isEmpty()) {
            for (Map.Entry<String, ArrayList<String>> entry : shopMapForAddress.entrySet()) {
                if (entry.getKey().equals(metaId)) {
                    list = entry.getValue();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        String shopName = list.get(i);
                        sb.append(shopName);
                        if (size != 1 && i != size - 1) {
                            sb.append("" + "\u3000");
                        }
                    }
                    // Map keys are unique, so stopping at the first match skips nothing.
                    break;
                }
            }
        }
        shopTextView.setText(sb.toString());
    }

    /**
     * Same lookup as setAddressText, but each name is wrapped in parentheses, so [A, B] gives (A),
     * space, (B). A contact flagged by isIs_fixed_call matches no entry and always gets empty
     * text, even when its id is in the map.
     */
    private void setContactText(TextView shopTextView, CompanyConnectEntity contact) {
        String metaId = contact.getId();
        boolean isMainContact = contact.isIs_fixed_call();
        StringBuilder sb = new StringBuilder();
        ArrayList<String> list;
        if (!shopMapForContact.isEmpty()) {
            forEnd:
            for (Map.Entry<String, ArrayList<String>> entry : shopMapForContact.entrySet()) {
                if (entry.getKey().equals(metaId) && !isMainContact) {
                    list = entry.getValue();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        String shopName = list.get(i);
                        sb.append("(");
                        sb.append(shopName);
                        sb.append(")");
                        if (size != 1 && i != size - 1) {
                            sb.append("" + "\u3000");
                        }
                    }
                    break forEnd;
                }
            }
        }

        shopTextView.setText(sb.toString());
    }

    /**
     * Replaces the whole map rather than merging into it; a null argument makes putAll throw
     * NullPointerException. The name lists themselves are shared with the caller, not copied.
     */
    public void setShopListForAddress(HashMap<String, ArrayList<String>> map) {
        shopMapForAddress.clear();
        shopMapForAddress.putAll(map);
        setAdapter();
    }

    /**
     * Contact counterpart of setShopListForAddress, with the same replace-then-rebuild behaviour.
     */
    public void setShopListForContact(HashMap<String, ArrayList<String>> map) {
        shopMapForContact.clear();
        shopMapForContact.putAll(map);
        setAdapter();
    }

    public interface ChatProvider {
        void intentChat();
    }

    /**
     * Both map and call callbacks receive the row index in the list given to the constructor.
     */
    public interface MapProvider {
        void intentMap(int position);
    }

    public interface CallProvider {
        void intentCall(int position);
    }
}

/*
 * Shows a list of the entries in one section of a company-type record, and lets the user open an
 * editor for a new entry or an existing one. initUI reads the company type and section from the
 * launching intent and takes the company id from the app-wide company info when it exists. It then
 * binds an adapter to an empty list. Each onResume calls getData, whose response reaches
 * commonView; that callback parses the JSON, selects the section's beans and refills the shared
 * list in place.
 */
package com.velvito.stonemall.mine.act.compType;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonemall.mine.adapter.CompTypeEditMoreAdapter;
import com.velvito.stonemall.mine.entity.CompTypeDetailEntity;
import com.velvito.stonemall.mine.entity.CompTypeEditMoreEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CompTypeEditMoreActivity extends AbsSubNewActivity {
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvSend;
    private ListView listView;
    private List<CompTypeEditMoreEntity> lists;
    private CompTypeEditMoreAdapter adapter;
    private String companyTypeName;
    private String sectionName;
    private List<CompTypeDetailEntity> entities;
    private List<CompTypeDetailEntity.ListBean> listBeans;
    /**
     * Stays an empty string when MyApp has no company info, and is then used as-is to build the
     * request URL.
     */
    private String compId = "";

    /**
     * 获取数据
     */
    @SuppressWarnings("unchecked")
    public void getData() {
        String url = CompTypeIntentUtils.getDataUrl(companyTypeName, compId);
        // A new presenter is created on each call and wired to commonView, so the raw response
        // string comes back to getDataList.
        mPresenter = new CommonPresenterImpl<String>(commonView, new String(), null, MyApp
                .BACK_STRING);
        mPresenter.getUrlData(url);
    }


    public CommonView commonView = new CommonView<String>() {
        @Override
        public void getDataList(final String data) {
            // Clearing first stops repeated loads from onResume from appending copies of earlier
            // rows.
            lists.clear();
            Type type = new TypeToken<List<CompTypeDetailEntity>>() {
            }.getType();
            // Kept as a field because the item click handler looks up the clicked bean from these
            // entities again.
            entities = Config.gson.fromJson(data, type);
            listBeans = CompTypeIntentUtils.getCompDataListBean(entities, sectionName);
            // If no bean list exists for this section, the screen closes instead of showing an
            // empty list.
            if(listBeans==null){
                finish();
                return;
            }
            // Only images, content and stones are copied into each row, and the order is kept, so
            // adapter position i matches bean i.
            for (int i = 0; i < listBeans.size(); i++) {
                CompTypeEditMoreEntity listEntity = new CompTypeEditMoreEntity();
                listEntity.setImgs(listBeans.get(i).getImages());
                listEntity.setContent(listBeans.get(i).getContent());
                listEntity.setStones(listBeans.get(i).getStones());
                lists.add(listEntity);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object msg) {
        }
    };

    @Override
    public void initUI() {
        companyTypeName = getIntent().getStringExtra("companyTypeName");
        sectionName = getIntent().getStringExtra("sectionName");
        if (MyApp.getInstance().companyInfo != null) {
            compId = MyApp.getInstance().companyInfo.getCompany_id();
        }
        tvTitle = (TextView) findViewById(R.id.tv_title_1);
        tvTitle.setText(CompTypeIntentUtils.getTitle(this, sectionName));
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvSend = (TextView) findViewById(R.id.tv_send);
        listView = (ListView) findViewById(R.id.list_view);

        lists = new ArrayList<>();
        // The adapter holds this same list instance, which getDataList mutates rather than
        // replaces, so notifyDataSetChanged is enough to redraw.
        adapter = new CompTypeEditMoreAdapter(instance, lists);
        listView.setAdapter(adapter);

        initOnclik();
        // The intent's "title" extra replaces the title set from sectionName above.
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with only the type name and section, with no existing bean.
                CompTypeIntentUtils.toCompTypeEditActivity(instance, companyTypeName, sectionName);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Derives the bean list from entities again and picks the bean at the clicked
                // position, relying on the row order matching listBeans.
                CompTypeIntentUtils.toCompTypeEditActivity(instance, CompTypeIntentUtils
                        .getCompDataListBean(entities, sectionName).get(position), sectionName);
            }
        });
    }

    private void initOnclik() {
    }

    @Override
    public boolean getHideNavLayout() {
        // Hides the base navigation layout; this layout supplies its own title, cancel and send
        // views.
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_type_edit_more;
    }

    @Override
    public void onResume() {
        // The list is fetched again each time the screen returns to the foreground, for example
        // when coming back from the edit screen.
        getData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a list of regions passed in by the caller and hands the picked one back through EventBus
 * rather than as an activity result. Callers put "reginList", "title" and "eventMsg" in the
 * Intent. They then subscribe for EventMsg and match on that code.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvito.stonemall.mine.adapter.ReginAdapter;
import com.velvito.stonemall.mine.entity.ReginEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.entity.EventMsg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 选择国家/省/市：列出 "reginList"，标题为 "title"；
 * 点选一项后以 "eventMsg" 为事件码，把所选项放在 "data" 里发出，然后关闭
 */
public class ReginActivity extends AbsSubActivity {

    private ListView mListView;
    private ArrayList<ReginEntity> mList;
    private int eventMsg;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_regin;
    }

    @Override
    public void initUI() {
        Intent intent = getIntent();
        setTitleText(intent.getStringExtra("title"));
        // A missing "eventMsg" makes the posted event code 0.
        eventMsg = intent.getIntExtra("eventMsg", 0);
        mList = intent.getParcelableArrayListExtra("reginList");
        // Falling back to an empty list keeps the adapter and the click handler from ever meeting
        // null.
        if (mList == null) {
            mList = new ArrayList<ReginEntity>();
        }
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(new ReginAdapter(this, mList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The clicked position indexes mList, the same list handed to ReginAdapter.
                bundle.putParcelable("data", mList.get(position));
                EventBus.getDefault().post(new EventMsg(eventMsg, bundle));
                // The event is posted before finish, so the subscriber receives the choice while
                // this screen is still closing.
                finish();
            }
        });
    }
}

/*
 * Builds an invite screen from the phone's contacts and sends the chosen numbers to the system SMS
 * app. initUI reads every contact that has a number into mList, sorts it and shares that list with
 * ContactsAdapter. The adapter reports checkbox changes by position through cbChecked and
 * cbCancle, and sendSms gathers the checked entries. Because positions index mList, the list must
 * be sorted before the adapter is built and never reordered afterwards.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonemall.city.CharacterParser;
import com.velvito.stonemall.mine.adapter.ContactsAdapter;
import com.velvito.stonemall.mine.entity.ContactsEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 邀请好友：列出手机通讯录（按首字母分组），勾选联系人后用系统短信发送 "sms_context" 里的邀请内容
 */
public class contactsActivity extends AbsSubActivity implements ContactsAdapter.Callback {

    private ListView mListView;
    private TextView tvSend;
    private ArrayList<ContactsEntity> mList;
    private ContactsAdapter adapter;
    private String smsContext;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_contacts;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.invit_award));
        smsContext = getIntent().getStringExtra("sms_context");
        mList = new ArrayList<ContactsEntity>();
        readContacts();
        // 按首字母排序，"#" 排在最后
        Collections.sort(mList);
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new ContactsAdapter(this, mList);
        mListView.setAdapter(adapter);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
    }

    /**
     * 读取通讯录中的姓名和号码（需要读取联系人权限）
     */
    private void readContacts() {
        Cursor cursor = null;
        try {
            // Phone.CONTENT_URI yields one row per number, so a contact with two numbers becomes
            // two entries. The projection order fixes the column indexes 0 and 1 that are read
            // below.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                // Rows without a number cannot receive an SMS, so they are dropped.
                if (StringUtil.isNull(phone)) {
                    continue;
                }
                if (StringUtil.isNull(name)) {
                    // A contact with no name is shown, and sorted, by its number.
                    name = phone;
                }
                ContactsEntity entity = new ContactsEntity();
                entity.setName(name);
                // Example: "123 456-789" is stored as "123456789".
                entity.setPhone(phone.replace(" ", "").replace("-", ""));
                entity.setFirstLetter(getFirstLetter(name));
                mList.add(entity);
            }
        } catch (SecurityException e) {
            // Without the contacts permission the list keeps only what was read so far, usually
            // nothing, and the screen still opens.
            StringUtil.showToast("请开启读取联系人权限");
        } finally {
            // Runs on every path, including the permission failure.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Takes the first character of whatever getSelling returns for the name and upper-cases it. An
     * empty result, or a character outside A to Z, groups the contact under "#". Example: a result
     * starting with "li" gives "L", and one starting with "8" gives "#".
     */
    private String getFirstLetter(String name) {
        String selling = CharacterParser.getInstance().getSelling(name);
        if (!TextUtils.isEmpty(selling)) {
            String letter = selling.substring(0, 1).toUpperCase();
            if (letter.matches("[A-Z]")) {
                return letter;
            }
        }
        return "#";
    }

    private void sendSms() {
        List<String> phones = new ArrayList<String>();
        for (ContactsEntity entity : mList) {
            if (entity.isChecked()) {
                phones.add(entity.getPhone());
            }
        }
        // If nothing is checked, no intent is started and the screen stays open.
        if (phones.isEmpty()) {
            StringUtil.showToast("请选择联系人");
            return;
        }
        // Numbers are joined with ";" into one smsto: URI, for example "smsto:123;456" for two
        // picks. The sms_body extra fills in the invite text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phones)));
        intent.putExtra("sms_body", smsContext);
        startActivity(intent);
        // Finishing right after startActivity closes this screen whether or not the message is
        // actually sent.
        finish();
    }

    @Override
    public void cbChecked(int position) {
        // Positions come from the adapter and index the same mList, so sendSms later reads this
        // flag back.
        mList.get(position).setChecked(true);
    }

    @Override
    public void cbCancle(int position) {
        mList.get(position).setChecked(false);
    }
}

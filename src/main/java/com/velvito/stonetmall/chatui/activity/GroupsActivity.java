/*
 * Shows the user's chat groups from the Hyphenate client in a list, filtered by a name substring
 * typed into a search box, and opens a group chat when a row is tapped. Each resume, search edit,
 * search submit or clear calls loadAndShowData. That method fetches all groups on a worker thread,
 * then rebuilds the shared grouplist on the UI thread and notifies the adapter. When
 * MainActivity.isShare is set, the intent's share fields are kept, and a tapped group first
 * receives them as a group text message. The static helpers reach instance state through an
 * explicit activity argument.
 */
package com.velvito.stonetmall.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.adapter.GroupAdapter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends BaseActivity {
	private ListView groupListView;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static GroupsActivity instance;
	private GroupAdapter groupAdapter;
	private InputMethodManager inputMethodManager;
	/**
	 * This is the same list object handed to GroupAdapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	public List<EMGroup> grouplist;
	private LoadingFragment loadingFragment;
	private TextView tv_header;
	private RelativeLayout publicGroup; // start 公开群聊

	/**
	 * Starts true and turns false after the first successful load; within this class only the
	 * static getter reads it.
	 */
	private boolean isFirstLoading = true;

	/**
	 * The current name filter; null until the search box changes, and an empty string after the
	 * box is emptied.
	 */
	private String cursor;

	private String title;
	private String imgUrl;
	private String id;
	private String des;
	private int tag;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.fragment_groups);
        // The loading fragment must be found before setIsLoadingAnim runs, because that method
        // dereferences it.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.chat_loading);
        setIsLoadingAnim(false);
		instance = this;
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		grouplist = new ArrayList<EMGroup>();
		groupListView = (ListView) findViewById(R.id.list);
		tv_header = (TextView) findViewById(R.id.header);
		groupAdapter = new GroupAdapter(this, grouplist);
		groupListView.setAdapter(groupAdapter);

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In share mode the message is sent before the chat screen opens; the chat opens
				// in both modes.
				if(MainActivity.isShare){
					forwardShareMessage(GroupsActivity.this, grouplist.get(position).getGroupId());
				}
				Intent intent = new Intent(GroupsActivity.this,
						ChatActivity.class);
				// it is group chat
				intent.putExtra("chatType", 2);
				intent.putExtra("userId", grouplist.get(position).getGroupId());
				startActivityForResult(intent, 0);

			}
		});

		// The adapter calls back here to ask for a redraw of its own data.
		groupAdapter.setGroupInterface(new GroupAdapter.GroupInterface() {
			@Override
			public void getGroupInterface() {
				getGroupAdapter(GroupsActivity.this).notifyDataSetChanged();
			}
		});


		// initNewUi must run first because it assigns publicGroup, which initGetIntent hides in
		// share mode.
		initNewUi();
		initGetIntent();
	}

	private void initGetIntent(){
		if(MainActivity.isShare){
			Intent intent = getIntent();
			title = intent.getStringExtra("title");
			imgUrl = intent.getStringExtra("imgUrl");
			id = intent.getStringExtra("id");
			des = intent.getStringExtra("des");
			// tag falls back to -1 when the intent carries no tag extra.
			tag = intent.getIntExtra("tag",-1);
			// Share mode hides the entry to public groups, leaving only the listed groups as share
			// targets.
			publicGroup.setVisibility(View.GONE);
		}
	}

	private void initNewUi() {
        publicGroup = findViewById(R.id.rl_group);
        publicGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupsActivity.this, PublicGroupsActivity.class);
                GroupsActivity.this.startActivityForResult(intent,0);
            }
        });

        final EditText query = (EditText) findViewById(R.id.query);
        final ImageButton clearSearch = (ImageButton) findViewById(R.id.search_clear);
        //搜索框输入变化监听
        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }

                // Each keystroke updates the filter and starts a fresh background load.
                setCursor(GroupsActivity.this, s.toString());
                reloadGroups(GroupsActivity.this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        //软键盘查询监听
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only real key events count: a null event is ignored and the method returns
                // false, leaving the action to the default handling.
                if (event != null && (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    final String queryStr = query.getText().toString();
                    // Emptying the box fires onTextChanged synchronously, which sets the cursor to
                    // "" and starts one reload. The next lines then set the submitted text as the
                    // cursor and start a second reload. Both UI callbacks read the cursor when
                    // they run, so each one filters with whatever cursor is current at that
                    // moment.
                    query.setText("");
                    setCursor(GroupsActivity.this, queryStr);
                    reloadGroups(GroupsActivity.this);
                    return true;
                }
                return false;
            }
        });

        //清空搜索条件
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear() also goes through onTextChanged, which resets the cursor to "" and
                // starts a reload, so the explicit reload below is a second one.
                query.getText().clear();
                hideSoftKeyboard();
                reloadGroups(GroupsActivity.this);
            }
        });
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * 重新加载数据，并展示数据
	 */
	private void loadAndShowData() {
		setIsLoadingAnim(true);

		// getAllGroups runs off the UI thread, while the list and the views are touched only
		// inside runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final List<EMGroup> groups = EMClient.getInstance().groupManager().getAllGroups();
					GroupsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The list is cleared and refilled in one UI-thread pass, so the
							// adapter never draws a half-built list.
							grouplist.clear();
							// 过滤
							if (StringUtil.isNotNull(getCursor(GroupsActivity.this))) {
								for (int i = 0; i < groups.size(); i++) {
									// Matching is a case-sensitive substring test: a cursor of
									// "ab" keeps a group named "xaby" but drops one named "XABY".
									if (groups.get(i).getGroupName().contains(getCursor(GroupsActivity.this))) {
										grouplist.add(groups.get(i));
									}
								}
							} else {
								grouplist.addAll(groups);
							}

							if (isFirstLoading) {
								isFirstLoading = false;
							}
							// The header is hidden when nothing matches.
							getTvHeader(GroupsActivity.this).setVisibility(grouplist.size() == 0 ? View.GONE : View.VISIBLE);
							getGroupAdapter(GroupsActivity.this).notifyDataSetChanged();
							setIsLoadingAnim(false);
						}
					});

				} catch (Exception e) {
					// On failure only a toast is shown, and grouplist keeps its previous contents.
					e.printStackTrace();
					GroupsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StringUtil.showToast("加载数据失败，请检查网络或稍后重试");
						}
					});
				}

			}

		}).start();
	}

	/**
	 * 转发消息
	 *
	 * @param targetId 群聊ID
	 */
	private void sendShareMessage(String targetId) {

		// The title becomes the text body, and all five share fields also travel as message
		// attributes; tag is sent as an int.
		EMMessage message = EMMessage.createTxtSendMessage(title,targetId);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("imgUrl", imgUrl);
		message.setAttribute("des", des);
		message.setAttribute("title", title);
		message.setAttribute("id", id);
		message.setAttribute("tag", tag);
		//send message
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after the user returns from a chat or from
		// the public group screen.
		loadAndShowData();
	}

	@Override
	public void back(View view) {
		finish();
	}

	public void setIsLoadingAnim(boolean loading){
        if(loading){
            loadingFragment.showLoading();
        }else{
            loadingFragment.hideLoading();
        }
    }

    /**
     * These static entry points take the activity explicitly and only forward to its private
     * members or fields.
     */
    public static void forwardShareMessage(GroupsActivity groupsActivity, String targetId) {
		groupsActivity.sendShareMessage(targetId);
	}

	public static GroupAdapter getGroupAdapter(GroupsActivity groupsActivity) {
		return groupsActivity.groupAdapter;
	}

	public static String getCursor(GroupsActivity groupsActivity) {
		return groupsActivity.cursor;
	}

	public static String setCursor(GroupsActivity groupsActivity, String cursor) {
		groupsActivity.cursor = cursor;
		return cursor;
	}

	public static void reloadGroups(GroupsActivity groupsActivity) {
		groupsActivity.loadAndShowData();
	}

    public static boolean getIsFirstLoading(GroupsActivity groupsActivity) {
        return groupsActivity.isFirstLoading;
    }

    public static boolean setIsFirstLoading(GroupsActivity groupsActivity, boolean isFirstLoading) {
        groupsActivity.isFirstLoading = isFirstLoading;
        return isFirstLoading;
    }

	public static TextView getTvHeader(GroupsActivity groupsActivity) {
		return groupsActivity.tv_header;
	}
}

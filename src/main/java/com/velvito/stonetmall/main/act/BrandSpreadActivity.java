/*
 * Shows a two-pane category picker: a list of top-level groups on the left, a grid of child
 * categories on the right, and an ad image for the selected group. Loading runs as a chain.
 * initData requests the hot type list, and classListCallback builds mList under a synthetic hot
 * root. initPopData then requests the full type list, and productTypeCallback appends an "all"
 * root plus the server list before setDataAdapter splits mList into the two panes. A pick posts
 * EVENT_PRODUCT_TWO_SPREAD_SUCCESS on EventBus with "groupName" and "childName", then finishes.
 * mPresenter is replaced on every request.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.ProductAdEntity;
import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.CommonAdapter;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BrandSpreadActivity extends BaseDotActivity implements View.OnClickListener{

	private ListView parentListView;
	private GridView childGridView;
	private List<ProductClassEntity> mList;
	private List<ProductClassEntity> childrenItem = new ArrayList<ProductClassEntity>();
	private List<Integer> childrenHeadData = new ArrayList<Integer>();
	public WindowManager wm;
	private Context mContext;
	private List<ProductClassEntity> leftDataList;
	private int leftSelectPos;
	private CommonAdapter<ProductClassEntity> parentListViewAdapter;
	private CommonAdapter<ProductClassEntity> childListViewAdapter;
	/**
	 * Group name to highlight; it starts from the intent and is set on every left click. When
	 * non-empty it decides the left highlight instead of cutSelectPos.
	 */
	private String mGroupName;
	private int mLeftPos;
	private int mRightPos;
	private int cutSelectPos = 0;
	/**
	 * Index of the highlighted grid cell, used only while mChildName is empty; -1 means no cell is
	 * highlighted.
	 */
	private int rightCutSelectPos = -1;
	private String mChildName;
	private ImageView headImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_spread);
		// adList is created before initUi so the head image click handler can read its size before
		// any ad response arrives.
		adList = new ArrayList<ProductAdEntity>();
		mContext = this;
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Intent names must be read before the lists are filled. initUi must run before initData,
		// because initData clears leftDataList and rightDataList, which initUi creates.
		initGetIntent();
		initUi();
		initData();
	}

	private void initGetIntent() {
		Intent intent = getIntent();
		mGroupName = intent.getStringExtra("groupName");
		mChildName = intent.getStringExtra("childName");
	}

	private void initData() {

		leftDataList.clear();
		rightDataList.clear();
		String productTypeList = WebService.getHotProductTypeList();
		mPresenter = new CommonPresenterImpl<ArrayList<ProductClassEntity>>(classListCallback, new ArrayList<ProductClassEntity>(), ProductClassEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(productTypeList);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.product_search_layout:
				Intent intent = new Intent(mContext, SearchMainActivity.class);
				intent.putExtra("flagPage", "brand");
				navigatorTo(SearchMainActivity.class, intent);
				break;
			default:
		}
	}


	public CommonView classListCallback = new CommonView<ArrayList<ProductClassEntity>>() {

		@Override
		public void getDataList(ArrayList<ProductClassEntity> list) {
			// Rebuilds mList from scratch. The root "热门推荐" gets id -2 and parent 0, so it is a
			// left-pane group. Each hot item gets a fresh id and parent -2; for example, three hot
			// items get ids "1", "2" and "3", all children of that root.
			mList = new ArrayList<ProductClassEntity>();
			ProductClassEntity popTitle = new ProductClassEntity();
			popTitle.setClass_id("-2");
			popTitle.setClass_parent_id("0");
			popTitle.setClass_name("热门推荐");
			mList.add(popTitle);
			for (int i = 0; i < list.size(); i++) {
				ProductClassEntity productClassEntity = new ProductClassEntity();
				productClassEntity.setClass_id(""+(i+1));
				productClassEntity.setClass_parent_id("-2");
				productClassEntity.setClass_logo(list.get(i).getClass_logo());
				productClassEntity.setClass_name(list.get(i).getClass_name());
				mList.add(productClassEntity);
			}
			// The full list is requested only after the hot list arrives, so mList exists when
			// productTypeCallback appends to it.
			initPopData();
		}
		@Override
		public void showError(Object msg) {
			StringUtil.showToast(msg.toString());
		}
	};
	private void initPopData() {
		String productTypeList = WebService.getProductTypeList();
		mPresenter = new CommonPresenterImpl<ArrayList<ProductClassEntity>>(productTypeCallback, new ArrayList<ProductClassEntity>(), ProductClassEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(productTypeList);
	}

	private List<ProductClassEntity> rightDataList;
	private void initUi() {
		leftDataList = new ArrayList<ProductClassEntity>();
		rightDataList = new ArrayList<ProductClassEntity>();
		parentListView = (ListView) findViewById(R.id.parent_listView);
		childGridView = (GridView) findViewById(R.id.child_gridview);
		headImage= (ImageView) findViewById(R.id.iv_head);
		findViewById(R.id.product_search_layout).setOnClickListener(this);
		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cutSelectPos = position;
				mGroupName = leftDataList.get(cutSelectPos).getClass_name();
				mChildName = "";
				rightCutSelectPos = -1;
				// Left order follows mList: index 0 is the hot root and index 1 is the "全部分类" root
				// added in productTypeCallback. Picking index 1 therefore posts empty names and
				// closes instead of showing children.
				if (position == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("childName", "");
					bundle.putString("groupName", "");
					EventBus.getDefault().post(new EventMsg(Contents.EVENT_PRODUCT_TWO_SPREAD_SUCCESS, bundle));
					finish();
 				} else {
					updateRightData(position);
				}
			}
		});

	// 右侧网格中子条目的点击事件
	childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Posts the tapped child's name with the current group name; the group name comes from the
		// intent until a left item is clicked.
		rightCutSelectPos = position;
		Bundle bundle = new Bundle();
		bundle.putString("childName", rightDataList.get(position).getClass_name());
		bundle.putString("groupName", mGroupName);
		EventBus.getDefault().post(new EventMsg(Contents.EVENT_PRODUCT_TWO_SPREAD_SUCCESS, bundle));
		finish();
	}
});

		headImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no ad loaded, a tap does nothing.
				if(adList.size()==0){

				}else {
					// Records a click for the first ad's id; on success, adClickCallback opens the
					// company of that same first ad.
					String compId = adList.get(0).getAd_id();
					adClickRecord(compId);
				}
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BrandSpreadActivity.this.finish();
			}
		});
	}

	private List<ProductAdEntity> adList;
	public CommonView adListCallback = new CommonView<ArrayList<ProductAdEntity>>() {

		@Override
		public void getDataList(ArrayList<ProductAdEntity> list) {
			// The response replaces adList, and only its first entry's image is shown; an empty
			// response shows the placeholder drawable.
			adList=list;
			if(adList.size()==0){
				headImage.setImageResource(R.drawable.pulic_no_image);
			}else{
				String head=adList.get(0).getAd_image();
				fb.display(headImage, Setting.getRealUrl("" + head));
			}
		}
		@Override
		public void showError(Object msg) {
			KLog.e("LZP", "leftName上" + msg.toString());
			StringUtil.showToast(msg.toString());
		}
	};

	private void setDataAdapter() {
		// Top-level groups are the entries whose parent id is "0", kept in mList order.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getClass_parent_id().equals("0")) {
				ProductClassEntity productClassEntity = mList.get(i);
				leftDataList.add(productClassEntity);
			}
		}
		for (int i = 0; i < mList.size(); i++) {
			// The first right pane shows the children of mList's first entry, the hot root with id
			// -2, so it opens on the hot items.
			if (mList.get(0).getClass_id().equals(mList.get(i).getClass_parent_id())) {
				rightDataList.add(mList.get(i));
			}
		}
		// The ad request uses the URL-encoded name of the first group; updateRightData requests
		// again when another group is shown.
		getAdImage(URLEncoder.encode(leftDataList.get(0).getClass_name()));
		parentListViewAdapter = new CommonAdapter<ProductClassEntity>(
				mContext, leftDataList, R.layout.item_brand_spread_list){
			@Override
			public void convert(ViewHolder helper, ProductClassEntity item,int position) {
				TextView name = (TextView) helper.getView(R.id.tv_name);
				// A non-empty mGroupName highlights by name. Otherwise the highlight follows
				// cutSelectPos, which is 0 (the first group) until a click.
				if (StringUtil.isNotNull(mGroupName)) {
					if (mGroupName.equals(leftDataList.get(position).getClass_name())) {
						name.setTextColor(mContext.getResources().getColor(R.color.city_text_blue));
					} else {
						name.setTextColor(mContext.getResources().getColor(R.color.black_3333333));
					}
				} else {
					if (cutSelectPos == position) {
						name.setTextColor(mContext.getResources().getColor(R.color.city_text_blue));
					} else {
						name.setTextColor(mContext.getResources().getColor(R.color.black_3333333));
					}
				}
				name.setText(item.getClass_name());
			}
		};
		parentListView.setAdapter(parentListViewAdapter);
		childListViewAdapter = new CommonAdapter<ProductClassEntity>(
				mContext, rightDataList, R.layout.item_brand_spread_grid){
			@Override
			public void convert(ViewHolder helper, ProductClassEntity item,int position) {
				TextView name = (TextView) helper.getView(R.id.text);
				ImageView logo = (ImageView) helper.getView(R.id.imageView);
				// Grid highlighting works the same way: by mChildName when it is set, otherwise by
				// rightCutSelectPos.
				if (StringUtil.isNotNull(mChildName)) {
					if (mChildName.equals(rightDataList.get(position).getClass_name())) {
						name.setTextColor(mContext.getResources().getColor(R.color.city_text_blue));
					} else {
						name.setTextColor(mContext.getResources().getColor(R.color.black_3333333));
					}
				} else {
					if (rightCutSelectPos == position) {
						name.setTextColor(mContext.getResources().getColor(R.color.city_text_blue));
					} else {
						name.setTextColor(mContext.getResources().getColor(R.color.black_3333333));
					}
				}
				name.setText(item.getClass_name());
				fb.display(logo, Setting.getRealUrl(item.getClass_logo()));
			}
		};
		childGridView.setAdapter(childListViewAdapter);
		// If the intent's group name matches a left entry, that group's children replace the
		// initial hot items, and that group's ad is fetched.
		for (int i = 0; i < leftDataList.size(); i++) {
			if (mGroupName != null && mGroupName.equals(leftDataList.get(i).getClass_name())) {
				updateRightData(i);
			}
		}
	}

	private void getAdImage(String leftName) {
		String urlAdData = WebService.getProductClassPageAd(leftName);
		KLog.e("LZP", "路径"+urlAdData);
		mPresenter = new CommonPresenterImpl<ArrayList<ProductAdEntity>>(adListCallback  , new ArrayList<ProductAdEntity>(), ProductAdEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(urlAdData);
	}

	public CommonView adClickCallback = new CommonView<String>() {

		@Override
		public void getDataList(String list) {
			// Any exception while reading the first ad or starting the company screen is caught,
			// so the screen stays as it is.
			try{
				KLog.e("LZP","adList.size"+adList.size());
				String compId=adList.get(0).getCompany_id();
				Intent intent=new Intent(BrandSpreadActivity.this, NewCompDetailsActivity.class);
				intent.putExtra("compId",compId);
				navigatorTo(NewCompDetailsActivity.class,intent);
			}catch (Exception e){

			}
		}
		@Override
		public void showError(Object msg) {
		}
	};


	private void adClickRecord(String compId) {
		String urlAdData = WebService.newAdClick(compId);
		mPresenter = new CommonPresenterImpl<String>(adClickCallback , new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(urlAdData);
	}

	/**
	 * Rebuilds the grid for left index i and fetches that group's ad. Children are matched by
	 * parent id equal to the group's class id. Entries named "其他" are skipped in the first pass
	 * and added in the second, so they appear after all other children.
	 */
	private void updateRightData(int i) {
		List<ProductClassEntity> child = new ArrayList<ProductClassEntity>();
		rightDataList.clear();
		ProductClassEntity productClassEntity = leftDataList.get(i);
		String leftName = productClassEntity.getClass_name();
		leftSelectPos = i;
		KLog.e("LZP", "leftName" + leftName);
		getAdImage(URLEncoder.encode(leftName));
		String class_id = productClassEntity.getClass_id();
		for (int j = 0; j < mList.size(); j++) {
			if (class_id.equals(mList.get(j).getClass_parent_id()) && !"其他".equals(mList.get(j).getClass_name())) {
				rightDataList.add(mList.get(j));
			}

		}
		for (int j = 0; j < mList.size(); j++) {
			if (class_id.equals(mList.get(j).getClass_parent_id()) && "其他".equals(mList.get(j).getClass_name())) {
				child.add(mList.get(j));
				rightDataList.addAll(child);
			}
		}
		// Both adapters are refreshed: the left one recolors its highlight and the grid shows the
		// new children.
		parentListViewAdapter.notifyDataSetChanged();
		childListViewAdapter.notifyDataSetChanged();
		}

	public CommonView productTypeCallback = new CommonView<ArrayList<ProductClassEntity>>() {

		@Override
		public void getDataList(ArrayList<ProductClassEntity> list) {
			// The "all" root (id -1, parent 0) is added after the hot items and before the server
			// list, which makes it left index 1; server entries keep their own parent ids.
			ProductClassEntity productClassEntity = new ProductClassEntity();
			productClassEntity.setClass_id("-1");
			productClassEntity.setClass_parent_id("0");
			productClassEntity.setClass_name("全部分类");
			mList.add(productClassEntity);
			mList.addAll(list);
			setDataAdapter();
		}
		@Override
		public void showError(Object msg) {
			StringUtil.showToast(msg.toString());
		}
	};
}

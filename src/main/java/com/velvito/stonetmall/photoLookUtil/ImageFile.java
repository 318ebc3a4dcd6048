/*
 * Lists the photo folders and opens ShowAllPhoto for the one tapped. It reuses the folder list
 * stored in AlbumActivity.contentList or builds and stores it there, because ShowAllPhoto reads
 * the chosen folder from that same static list by position. The activity registers in PublicWay so
 * that confirming a selection in ShowAllPhoto also closes this screen.
 */
package com.velvito.stonetmall.photoLookUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.act.AlbumActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册(文件夹)列表,点一个相册进入ShowAllPhoto选图
 */
public class ImageFile extends Activity {

	/**
	 * A snapshot of AlbumActivity.contentList taken in onCreate, so row positions match that list.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		// Registered so ShowAllPhoto can finish this screen once the selection is confirmed.
		PublicWay.activityList.add(this);

		// Loads without refresh, so folders cached by an earlier build are reused; the result is
		// stored back so ShowAllPhoto reads the same list.
		if (AlbumActivity.contentList == null) {
			AlbumHelper helper = AlbumHelper.getHelper();
			helper.init(getApplicationContext());
			AlbumActivity.contentList = helper.getImagesBucketList(false);
		}
		buckets.addAll(AlbumActivity.contentList);
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : buckets) {
			// Each row shows the folder name and its image count, e.g. "Camera(12)".
			names.add(bucket.bucketName + "(" + bucket.count + ")");
		}

		ListView listView = (ListView) findViewById(R.id.image_file_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageFile.this, ShowAllPhoto.class);
				// position indexes AlbumActivity.contentList in ShowAllPhoto, which matches this
				// row only while that static list is not replaced.
				intent.putExtra("folderName", buckets.get(position).bucketName);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		findViewById(R.id.image_file_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removed so the list doesn't keep a destroyed Activity or finish it again later.
		PublicWay.activityList.remove(this);
	}
}

/*
 * Lists the device's photo albums by querying the MediaStore for all external images and grouping
 * the rows by bucket id, giving each album a cover path and an image count. A loader runs the
 * query, and its finished cursor is folded into bucketMap and copied into bucketList, which the
 * adapter displays. Tapping an album opens ImageShowActivity for that bucket; when a path comes
 * back with RESULT_OK it is forwarded to this screen's caller under the same key and this screen
 * closes. The status-bar color and icon tint read from the intent are kept in static fields that
 * ImageShowActivity also reads, so they are set here first.
 */
package com.fenvaro.visualizerlib.picture;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.visualizerlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fenvaro.visualizerlib.picture.ImageBucket;
import unnamed.StatusBarUtils;

/**
 * 图片文件夹(相册) 选择Activity
 */
public class ImageFileActivity extends Activity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Cursor>, ImageFileAdapter.OnImageFileClickListener {

	public final String TAG = ImageFileActivity.class.getSimpleName();
	
	/*已扫描的文件夹列表*/
	public List<ImageBucket> bucketList = new ArrayList<>();
	
	/*文件夹键值对*/
	public HashMap<String, ImageBucket> bucketMap = new HashMap<>();
	
	public ImageFileAdapter adapter;
	public TextView titleView;
	public ImageView backButton;
	public RecyclerView recyclerView;
	public RelativeLayout rootLayout;
	/**
	 * Static so ImageShowActivity can apply the same tint; true selects white title text and the
	 * light close icon.
	 */
	public static boolean whiteIcons;
	/**
	 * Static color from the launching intent; 0 means none was given and the colorPrimary resource
	 * is used instead.
	 */
	public static int primaryColor;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before bindViews, which reads primaryColor and whiteIcons to tint the layout.
		applyStatusBar();
		setContentView(R.layout.activity_image_file);
		bindViews();
		setupRecycler();
	}
	
	/**
	 * 设置RecyclerView
	 */
	public final void setupRecycler() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ImageFileAdapter(this, bucketList);
		recyclerView.setAdapter(adapter);
		// Starts the query asynchronously; the adapter starts with the empty list and is refilled
		// in onLoadFinished.
		getLoaderManager().initLoader(1, null, this);
		adapter.setOnItemClickListener(this);
	}

	public final void applyStatusBar() {
		if (getIntent() != null ){
			// A missing extra yields 0, which is treated as no color.
			primaryColor = getIntent().getIntExtra("IMAGEFILE_COLORPRIMARY",0);
			whiteIcons = getIntent().getBooleanExtra("IMAGEFILE_SHOULDWHITE", true);
			if (primaryColor != 0) {
				StatusBarUtils.setColor(ImageFileActivity.this, primaryColor);
			}else{
				StatusBarUtils.setColor(ImageFileActivity.this, getResources().getColor(R.color.colorPrimary));
			}
		}
	}

	/**
	 * 绑定控件
	 */
	public final void bindViews() {
		titleView = findViewById(R.id.tv_file_title);
		rootLayout=findViewById(R.id.aif_root_rl);
		recyclerView = findViewById(R.id.file_recycleView);
		backButton = findViewById(R.id.iv_file_back);
		backButton.setOnClickListener(this);
		if(primaryColor!=0) {
			rootLayout.setBackgroundColor(primaryColor);
		}
		titleView.setTextColor(whiteIcons? Color.WHITE:Color.BLACK);
		backButton.setImageResource(whiteIcons? R.drawable.image_close:R.drawable.image_close_dark);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects the image file path, album display name and album id, the three columns
		// groupImagesByBucket reads.
		String[] projection = {MediaStore.Images.Media.DATA,
				"bucket_display_name" , "bucket_id"};
		return new CursorLoader(this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_TAKEN+" desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
		// The lists are rebuilt from scratch on every delivery, so a repeated load does not
		// duplicate albums.
		groupImagesByBucket(cursor);
		adapter.setData(bucketList);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	/**
	 * 根据bucket_id来将图片分组,得出所有相册列表
	 */
	public final void groupImagesByBucket(Cursor cursor) {
		bucketList.clear();
		bucketMap.clear();
		// A null cursor leaves the album list empty.
		if (cursor == null) {
			return;
		}
		if (cursor.moveToNext()) {
			// Column indexes are looked up once and only when at least one row exists;
			// getColumnIndexOrThrow throws if a column is absent.
			int coverIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int bucketNameIndex = cursor.getColumnIndexOrThrow("bucket_display_name");
			int bucketIdIndex = cursor
					.getColumnIndexOrThrow("bucket_id");
			do {
				String coverPath = cursor.getString(coverIndex);
				String bucketName = cursor.getString(bucketNameIndex);
				String bucketId = cursor.getString(bucketIdIndex);
				ImageBucket bucket = bucketMap
						.get(bucketId);
				// The first row of an album creates its entry; every row, including that one, adds
				// to the count. For example, rows with bucket ids A, B, A give two albums, A with
				// count 2 and B with count 1.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketMap.put(bucketId, bucket);
					bucket.name = bucketName;
					bucket.setCoverPath(coverPath);
					bucket.setBucketId(bucketId);
				}
				bucket.count++;
			} while (cursor.moveToNext());
		}

		// HashMap iteration order is unspecified, so the album list does not follow the query's
		// date order.
		for (Map.Entry<String, ImageBucket> entry : bucketMap
				.entrySet()) {
			bucketList.add(entry.getValue());
		}

	}

	@Override
	public void onItemClick(int position) {
		// position indexes bucketList, the same list given to the adapter.
		String bucketId=bucketList.get(position).getBucketId();
		Intent toShowIntent = new Intent(this, ImageShowActivity.class);
		toShowIntent.putExtra("bucketId", bucketId);
		startActivityForResult(toShowIntent, 102);
		overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with data is passed on; a cancelled child leaves this screen
		// open on its album list.
		if (resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent();
			intent.putExtra("key_cover_path", data.getStringExtra("key_cover_path"));
			setResult(RESULT_OK, intent);
			finish();

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_file_back) {
			finish();
			overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);


		}
	}
}

/*
 * Shows the images of one album in a three-column grid. The album's bucket id comes from the
 * intent; a loader queries the MediaStore for images in that bucket, newest added first, and the
 * resulting file paths fill imagePaths, which the adapter displays. Tapping an image opens
 * ImageDetailActivity with the whole path list and the tapped index; a returned path is passed to
 * this screen's caller with RESULT_OK and the screen closes. Colors come from ImageFileActivity's
 * static fields rather than from this screen's own intent.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.visualizerlib.R;

import java.util.ArrayList;

import unnamed.StatusBarUtils;

/**
 * 图片展示Activity
 */
public class ImageShowActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener ,ImageShowAdapter.OnImageShowClickListener{
	public final String TAG = ImageShowActivity.class.getSimpleName();

	/*
	 * ImageShowActivity在ImageFileActivity中点击一个文件夹后将启动，
	 * 并把文件夹id传过去(bucketId)，在这里根据文件夹id来过滤得到图片列表
	 */

	public String bucketId;

	// 已扫描的图片列表
	public ArrayList<String> imagePaths = new ArrayList<>();
	public RecyclerView recyclerView;
	public ImageShowAdapter adapter;
	public TextView titleView;
	public ImageView backButton;
	public RelativeLayout rootLayout;
	public boolean whiteIcons=true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyStatusBar();
		setContentView(R.layout.activity_image_show);
		bindViews();
		// Must come before setupRecycler, since starting the loader leads to onCreateLoader, which
		// binds bucketId into the query.
		loadBucketId();
		setupRecycler();
	}

	/**
	 * 取得bucketId
	 */
	public final void loadBucketId() {
		bucketId = getIntent().getStringExtra("bucketId");
	}

	/**
	 * 设置RecyclerView
	 */
	public final void setupRecycler() {
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new ImageShowAdapter(this, imagePaths);
		recyclerView.setAdapter(adapter);
		// Starts the query asynchronously; the grid stays empty until onLoadFinished.
		getLoaderManager().initLoader(1, null, this);
		adapter.setOnItemClickListener(this);
	}

	public final void applyStatusBar() {
		if (ImageFileActivity.primaryColor != 0) {
			StatusBarUtils.setColor(ImageShowActivity.this, ImageFileActivity.primaryColor);
		}else{
			// Falls back to the colorPrimary resource when the album screen recorded no color.
			StatusBarUtils.setColorResource(ImageShowActivity.this,R.color.colorPrimary);
		}
		// Overwrites the instance default of true with the static value before bindViews uses it.
		whiteIcons=ImageFileActivity.whiteIcons;
	}

	/**
	 * 绑定控件
	 */
	public final void bindViews() {
		rootLayout = findViewById(R.id.ais_root_rl);
		titleView = findViewById(R.id.tv_show_title);
		recyclerView = findViewById(R.id.image_recyclerView);
		backButton=findViewById(R.id.iv_show_back);
		backButton.setOnClickListener(this);
		if(ImageFileActivity.primaryColor!=0) {
			rootLayout.setBackgroundColor(ImageFileActivity.primaryColor);
		}
		titleView.setTextColor(whiteIcons? Color.WHITE:Color.BLACK);
		backButton.setImageResource(whiteIcons? R.drawable.image_close:R.drawable.image_close_dark);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_ADDED ,
				MediaStore.Images.Media.DATA };
		return new CursorLoader(this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.BUCKET_ID + "=? ", new String[] { bucketId },
				MediaStore.Images.Media.DATE_ADDED+" desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
		// Cleared before refilling so a repeated delivery does not duplicate paths.
		imagePaths.clear();
		if(cursor!=null&&cursor.moveToNext()){
			int coverIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int addIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
			int pathIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				String coverPath = cursor.getString(coverIndex);
                long add = cursor.getLong(addIndex);
				String path = cursor.getString(pathIndex);
				// Only the file path is kept, in the query's date-added descending order.
				imagePaths.add(path);
			} while (cursor.moveToNext());
		}
		// Hands the refreshed list to the adapter for display.
		adapter.setData(imagePaths);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	};

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(this, ImageDetailActivity.class);
		// Passes the full list so the detail pager can swipe across the album; clickPosition
		// indexes that same list.
		intent.putStringArrayListExtra("imageList", imagePaths);
		intent.putExtra("clickPosition", position);
		startActivityForResult(intent, 102);
		overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with data is forwarded; otherwise the grid stays open.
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
		if (id == R.id.iv_show_back) {
			finish();
			overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);


		}
	}
}

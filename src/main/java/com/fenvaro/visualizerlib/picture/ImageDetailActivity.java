/*
 * Shows a swipeable pager of image paths handed over by the caller, opening on the tapped image,
 * and returns the path of the page on screen when the confirm button is pressed. onCreate binds
 * the views, reads the intent extras and then builds the pager, in that order because
 * setupViewPager needs both viewPager and imageList. currentPosition starts at clickPosition and
 * is updated by the page listener, so the confirm handler always reads the visible page. The
 * chosen path goes back under "key_cover_path" with RESULT_OK.
 */
package com.fenvaro.visualizerlib.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.visualizerlib.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDetailAdapter;
import unnamed.StatusBarUtils;

/**
 * 图片详情Activity
 */
public class ImageDetailActivity extends Activity implements View.OnClickListener {
	public final String TAG = ImageDetailActivity.class.getSimpleName();
	public TextView titleView;
	public ImageView backButton, okButton;
	public ViewPager viewPager;
	// 图片列表
	public List<String> imageList = new ArrayList<>();
	// 点击的图片位置
	public int clickPosition = 0;
	// 当前的图片位置
	public int currentPosition = 0;
	public ImageDetailAdapter pagerAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setColor(this, Color.BLACK);
		setContentView(R.layout.activity_image_detail);
		bindViews();
		loadIntentData();
		setupViewPager();
	}

	/**
	 * 加载Intent数据
	 */
	public final void loadIntentData() {
		// Replaces the initial empty list with the "imageList" extra put by the caller.
		imageList = getIntent().getStringArrayListExtra("imageList");
		clickPosition = getIntent().getIntExtra("clickPosition", 0);
		// Seeds the current page so confirming without swiping returns the tapped image.
		currentPosition = clickPosition;
	}

	/**
	 * 设置ViewPager
	 */
	public final void setupViewPager() {
		pagerAdapter = new ImageDetailAdapter(this, imageList);
		viewPager.setAdapter(pagerAdapter);
		// 设置当前item,即点击的哪一个
		viewPager.setCurrentItem(clickPosition);
		// 添加页面变化监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Tracks the visible page for the confirm button.
				currentPosition = position;

			}
		});
	}

	/**
	 * 绑定控件
	 */
	public final void bindViews() {
		titleView = findViewById(R.id.tv_detail_title);
		viewPager = findViewById(R.id.view_pager);
		backButton=findViewById(R.id.iv_detail_back);
		backButton.setOnClickListener(this);
		okButton = findViewById(R.id.iv_detail_ok);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Slides this screen out to the right, reversing the right-in animation the image grid
		// uses when opening it.
		overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_detail_back) {
			finish();
			overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);


		} else if (id == R.id.iv_detail_ok) {
			// An index outside the list, for example position 5 with 3 images, returns nothing and
			// leaves the screen open.
			if (currentPosition >= imageList.size() || currentPosition < 0) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("key_cover_path", imageList.get(currentPosition));
			// The caller receives the path in onActivityResult.
			setResult(RESULT_OK, intent);
			finish();

		}
	}
	
}

/*
 * Shows a full-screen pager over image URLs passed in the launching Intent. Each page is an
 * ImageView created on demand and filled by Universal Image Loader, with default_pic shown while
 * loading, for empty URLs and on failure.
 */
package com.talmenia.BDBmaster.wights.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talmenia.BDBmaster.R;

/**
 * 图片浏览：左右滑动查看 "DATA"（String[]）中的图片，从 "ITEM_NUM" 开始
 */
public class GalleryUrlActivity extends Activity {

	private ViewPager vp_gallery;
	private String[] urls;

	/**
	 * Loaded images are cached in memory and on disk, so revisited pages can be served from cache.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_pic) // 加载中
			.showImageForEmptyUri(R.drawable.default_pic) // 地址为空
			.showImageOnFail(R.drawable.default_pic) // 加载失败
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// Sets up the shared ImageLoader with defaults only if nothing has done so yet, so this
		// screen works whether or not the app configured it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		int item = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			urls = (String[]) bundle.getSerializable("DATA");
			item = bundle.getInt("ITEM_NUM", 0);
		}
		if (urls == null) {
			urls = new String[0];
		}
		// 下标限制在 0..length-1 之间
		if (item > urls.length - 1) {
			item = urls.length - 1;
		}
		// With no URLs the first check gives -1, which this check raises to 0; with 3 URLs, an
		// ITEM_NUM of 5 becomes 2.
		if (item < 0) {
			item = 0;
		}
		vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
		vp_gallery.setAdapter(new GalleryAdapter());
		vp_gallery.setCurrentItem(item);
	}

	class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls[position], imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, keeping only nearby pages in the
			// container.
			container.removeView((View) object);
		}
	}
}

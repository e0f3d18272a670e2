/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls: only what the app uses.
 * Loading is handed on to Universal Image Loader.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Constructing one sets up Universal Image Loader's shared singleton with its default
 * configuration if nothing has set it up yet, a global side effect that the xUtils class, which
 * keeps its own cache, does not have.
 */
public class BitmapUtils {
	private final Context context;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// 未初始化时用默认配置初始化
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this.context));
		}
	}

	/** ImageView 显示为图片，其他控件设为背景 */
	public <T extends View> void display(final T container, String url) {
		if (container instanceof ImageView) {
			ImageLoader.getInstance().displayImage(url, (ImageView) container, options);
			return;
		}
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
			}
		});
	}
}

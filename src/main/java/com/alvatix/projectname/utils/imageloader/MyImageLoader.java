package com.alvatix.projectname.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

// universal-image-loader的配置和显示参数
public class MyImageLoader {

	private static ImageLoaderConfiguration config;
	private static DisplayImageOptions option;
	private static DisplayImageOptions optionHead;

	public static ImageLoaderConfiguration getConfig(Context context) {
		if (config == null) {
			config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
		}
		return config;
	}

	public static DisplayImageOptions getOption() {
		if (option == null) {
			option = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return option;
	}

	public static DisplayImageOptions getOptionHead() {
		if (optionHead == null) {
			optionHead = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return optionHead;
	}
}

package com.alvatix.projectname.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

// 方案图片用的image-loader配置和显示参数
public class MyImageLoaderPlan {

	private static DisplayImageOptions optionHead;

	public static ImageLoaderConfiguration getConfig(Context context) {
		return MyImageLoader.getConfig(context);
	}

	public static DisplayImageOptions getOptionHead() {
		if (optionHead == null) {
			optionHead = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return optionHead;
	}
}

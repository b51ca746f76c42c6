/*
 * Configures the shared image-loading library once and forwards display and load calls to it. The
 * eagerly created instance builds its configuration in the private constructor when the class
 * loads, reading StarTravelApplication.getApplication(), so that context must exist before this
 * class is first used. Images are kept in a memory cache sized to an eighth of the maximum heap
 * and in a 50 MB disc cache in the directory chosen by getCacheDirectory. The static option
 * builders add a placeholder resource shown while loading, for an empty address and on failure,
 * and one of them also applies a caller-given rounded displayer.
 */
package com.gartatra.lanxietrip.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.utils.DLog;
import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * 管理ImageLoader
 */
public class ImageLoaderManager {
	private static final String TAG = "ImageLoaderManager";

	private static final String PICTURE_CACHE_DIR = "picture";

	private static ImageLoaderManager imageLoaderManager = new ImageLoaderManager();
	private ImageLoader imageLoader = null;
	/**
	 * Caches in memory and on disc but sets no placeholder images, unlike the options built by
	 * getImageOptions.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
			.build();

	private ImageLoaderManager() {
		super();
		// Example: a 256 MB heap limit gives a 32 MB memory cache; the long is cast to int after
		// dividing.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8); // 1/8 available memory for this memory cache
	    MemoryCacheAware<String, Bitmap> memoryCache;
	    // API level 9 and up get LruMemoryCache; older devices get LRULimitedMemoryCache with the
	    // same size.
	    if (Build.VERSION.SDK_INT >= 9) {
	      memoryCache = new LruMemoryCache(memoryCacheSize);
	    } else {
	      memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
	    }
		
		File cacheDir= getCacheDirectory(StarTravelApplication.getApplication());
		DLog.i(TAG, "init#cacheDir="+cacheDir.toString());
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(StarTravelApplication.getApplication())
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .memoryCache(memoryCache)
	        .denyCacheImageMultipleSizesInMemory()
	        .discCache(new LimitedDiscCache(cacheDir, 50 * 1048576) { // 50 Mb
	          @Override
	          protected int getSize(File file) {
	            return (int) file.length();
	          }
	        })
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .build();
	    
		// The library's own singleton is initialised here and kept, so getImageLoader and every
		// display method use this configuration.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * @return the defaultOptions
	 */
	public DisplayImageOptions getDefaultOptions() {
		return defaultOptions;
	}

	/**
	 * @return the imageLoader
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	/**
	 * get ImageLoaderManager
	 */
	public static ImageLoaderManager getInstance(){
		return imageLoaderManager;
	}
	
	
	  /**
	   * Returns the picture cache directory. It is created on the SD card if the card is mounted,
	   * otherwise inside the application cache directory.
	   * 
	   * @param context Application context
	   */
	  public static File getCacheDirectory(Context context) {
	    File appCacheDir = null;
	    // The SD card path is tried only when external storage is mounted; if it is not mounted,
	    // or the directory can't be created, a directory under the app's cache directory is used.
	    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
	      appCacheDir = createDir(StarTravelApplication.getSDcardPath()  + File.separator + PICTURE_CACHE_DIR);
	    }
	    if (appCacheDir == null) {
	      appCacheDir = createDir(context.getCacheDir().getPath() + File.separator + PICTURE_CACHE_DIR);
	    }
	    return appCacheDir;
	  }
	  
	  
	  private static File createDir(String path){
		  File appCacheDir = null;
		  appCacheDir = new File(path);
		  // An existing path is returned as is; otherwise mkdirs creates it with any missing
		  // parents, and a failure returns null so the caller can fall back.
		  if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
		        DLog.i(TAG, "createDir# Unable to create external cache directory");
		        return null;
		  }
		  return appCacheDir;
	  }
	  
	  /** 显示图片，使用默认配置（带缓存） */
	  public void displayImage(String uri, ImageView imageView) {
		  // Passes defaultOptions, so the image is cached in memory and on disc and shows no
		  // placeholder.
		  imageLoader.displayImage(uri, imageView, defaultOptions);
	  }
	  
	  public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		  imageLoader.displayImage(uri, imageView, options);
	  }
	  
	  /** 显示图片，使用默认配置（带缓存） */
	  public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
		  // Same default options as the two-argument form, with the listener told of each loading
		  // stage.
		  imageLoader.displayImage(uri, imageView, defaultOptions, listener);
	  }
	  
	  public void displayImage(String uri, ImageView imageView, DisplayImageOptions option, ImageLoadingListener listener) {
		  imageLoader.displayImage(uri, imageView, option, listener);
	  }
	  
	  /**
	   * 下载图片
	   * @param uri
	   * @param listener
	   */
	  public void loadImage(String uri, ImageLoadingListener listener) {
		  // Loads with no ImageView and no options passed, so the result arrives only through the
		  // listener.
		  imageLoader.loadImage(uri, listener);
	  }
	  
	  public String getLoadImageUri(ImageView imageView) {
		  // Asks the library which address it has bound to this view.
		  return imageLoader.getLoadingUriForView(imageView);
	  }
	  
	  /**获取默认的图片配置*/
	  public static DisplayImageOptions getImageOptions(int defaultImageId){
		 //设置图片缓存
		 return new DisplayImageOptions.Builder()  
		        .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型//  
		        .showStubImage(defaultImageId)          // 设置图片下载期间显示的图片  
		        .showImageForEmptyUri(defaultImageId)  // 设置图片Uri为空或是错误的时候显示的图片  
		        .showImageOnFail(defaultImageId)       // 设置图片加载或解码过程中发生错误显示的图片    
		        .cacheInMemory()                        // 设置下载的图片是否缓存在内存中  
		        .cacheOnDisc()                          // 设置下载的图片是否缓存在SD卡中  
		        .build();                               // 创建配置过得DisplayImageOption对象  
	  }
	  
	  /**获取Imageoptions*/
	  public static DisplayImageOptions getRoundeImageOptions(int defaultImageId, RoundedBitmapDisplayer roundedBitmapDisplayer){
			//圆角效果
			return new DisplayImageOptions.Builder()  
			        .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型//  
			        .showStubImage(defaultImageId)          // 设置图片下载期间显示的图片  
			        .showImageForEmptyUri(defaultImageId)  // 设置图片Uri为空或是错误的时候显示的图片  
			        .showImageOnFail(defaultImageId)       // 设置图片加载或解码过程中发生错误显示的图片    
			        .displayer(roundedBitmapDisplayer) //设置图片显示方式,圆角数值  
			        .cacheInMemory()                        // 设置下载的图片是否缓存在内存中  
			        .cacheOnDisc()                          // 设置下载的图片是否缓存在SD卡中  
			        .build();                               // 创建配置过得DisplayImageOption对象  
		  }
}

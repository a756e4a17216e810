/*
 * Builds image and avatar URLs and decodes bitmaps from resources, files and content Uris at a
 * requested width. Each loadMipmap overload reads only the image size first, then picks a
 * power-of-two sample size in a halving loop. It decodes with that sample size and hands the
 * result to scalerBitmapAndReleaseSource, which resizes it to exactly the requested width and
 * recycles the intermediate bitmap. The URL builders return an empty string instead of null when
 * the input is empty or building fails. Smaller helpers draw a count badge onto an icon and put
 * default icons into ImageViews.
 */
package com.zalneno.smw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class ImageUtil {

	/**
	 * Inserted before the file extension to address the small variant, so "a/b.png" becomes the
	 * image base followed by "a/b-smallicon.png".
	 */
	private static final String SMALLSUFFIX = "-smallicon";
	
	/**
	 * Large-variant counterpart of SMALLSUFFIX, placed before the extension in the same way.
	 */
	private static final String LARGESUFFIX = "-largeicon";
	
	/**
	 * 为图标添加提示计数
	 * @param bm 原始图标
	 * @param number 提示数目
	 * @param newnoticeicon 角标位图
	 * @return 绘制后的图标
	 */
	public static Bitmap generatorContactCountIcon(Bitmap bm, String number,
			Bitmap newnoticeicon) {
		// 初始化画布
		int bitmapwidth = bm.getWidth();
		int bitmaphight = bm.getHeight();

		// The output has the same size as bm, so the src and dst rectangles below are equal and
		// the first draw is a plain unscaled copy.
		Bitmap icon = Bitmap.createBitmap(bitmapwidth, bitmaphight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		// 建立画笔
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		Rect dst = new Rect(0, 0, bitmapwidth, bitmaphight);
		// 根据原始位图和边框的尺寸来绘制扩展后的位图
		canvas.drawBitmap(bm, src, dst, iconPaint);
		// 在角标位置，绘制圆形提示信息位图
		canvas.drawBitmap(newnoticeicon, bitmapwidth - 20, 5, iconPaint);
		// 如果计数不为空，则表示有通知，那么就绘制提示数目
		if (!TextUtils.isEmpty(number)) {
			// The badge and its digits sit at fixed pixel offsets from the right edge, not scaled
			// to the icon. For a 48 px wide icon the badge is drawn at x 28, y 5, and the text
			// baseline starts at x 32, y 12.
			Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			countPaint.setColor(Color.WHITE);
			countPaint.setTextSize(14);
			countPaint.setTypeface(Typeface.DEFAULT_BOLD);
			// 绘制数字
			canvas.drawText(number, bitmapwidth - 16, 12, countPaint);
		}
		return icon;
	}

	
	/**
	 * The extension is kept, and the large suffix goes before the last dot, so "img/a.jpg" becomes
	 * the image base followed by "img/a-largeicon.jpg". url must not be null. With no dot,
	 * lastIndexOf gives -1, substring throws, and the caught exception leaves the result "".
	 */
	public static String getLargeImageUrl(Context context,String url){
		String s = "";
		if( url.length() > 0 ) {
			try {
				// A dot at index 0 is accepted here, so ".jpg" yields "-largeicon.jpg" after the
				// base. getSmallImageUrl returns "" for that same input.
				int pt = url.lastIndexOf(".");
				String preurl = url.substring(0, pt);
				String suffixurl = url.substring(pt, url.length());
				StringBuffer sbt = new StringBuffer();
				sbt.append(ServerConfig.getImageUri()).append(preurl).append(LARGESUFFIX).append(suffixurl); 
				s = sbt.toString();
			} catch( Exception e ) {
				
			}
			
		}
		return s;
	}

	/**
	 * Only prefixes the image base to url. An empty url yields "", and url must not be null.
	 */
	public static String getImageUrl(Context context,String url){
		String s = "";
		if( url.length() > 0 ) {
			try {
				StringBuffer sbt = new StringBuffer();
				sbt.append(ServerConfig.getImageUri()).append(url); 
				s = sbt.toString();
			} catch( Exception e ) {
				
			}
			
		}
		return s;
	}
	
	/**
	 * 获取小图预览
	 * @param context
	 * @param url
	 * @return
	 */
	public static String getSmallImageUrl(Context context,String url){
		String s = "";
		if( url != null && url.length() > 0 ) {
			int pt = url.lastIndexOf(".");
			// pt of -1 (no dot) and 0 (leading dot) both return "", so a suffix is inserted only
			// when some name part exists before the extension.
			if( pt <= 0 ) {
				return "";
			}
			String preurl = url.substring(0, pt);
			String suffixurl = url.substring(pt, url.length());
			StringBuffer sbt = new StringBuffer();
			sbt.append(ServerConfig.getImageUri()).append(preurl).append(SMALLSUFFIX).append(suffixurl); 
			s = sbt.toString();
		}
		return s;
	}
	
	/**
	 * 获取用户头像地址
	 * @param phoneNum
	 * @return
	 */
	public static String getHeadPhotoImgUrl(Context context,String phoneNum) {
		String s = "";
		StringBuffer sbt = null;
		if( TextUtils.isEmpty(phoneNum) ) {
			return "";
		} 
		try {
			sbt = new StringBuffer();
			String prestr = FileUtil.getHeadPhoneName(phoneNum);
			sbt.append(ServerConfig.getAvatarUrl()).append(prestr).append(SMALLSUFFIX).append(".jpg");//小图
			s = sbt.toString();
		} catch( Exception e ) {
			
		}
		return s;
	}

	/**
	 * 获取用户大头像地址
	 * @return
	 */
	public static String getLargeHeadPhotoImgUrl(Context context,String phoneNum) {
		// Same construction as getHeadPhotoImgUrl but with the large suffix, so the two differ
		// only in "-largeicon" versus "-smallicon".
		String s = "";
		StringBuffer sbt = null;
		if( TextUtils.isEmpty(phoneNum) ) {
			return "";
		} 
		try {
			sbt = new StringBuffer();
			String prestr = FileUtil.getHeadPhoneName(phoneNum);
			sbt.append(ServerConfig.getAvatarUrl()).append(prestr).append(LARGESUFFIX).append(".jpg");//大图
			s = sbt.toString();
		} catch( Exception e ) {
			
		}
		return s;
	}
	
	/**
	 * 读取资源位图
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            资源文件
	 * @param config
	 *            位图的编码格式
	 * @return 位图
	 */
	public static Bitmap readBitmap(Context context, int resId, Bitmap.Config config) {
		// Makes up to four decode attempts with sample sizes 1, 2, 4 and 8. The first attempt that
		// does not run out of memory breaks the loop. If all four fail, null is returned.
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// 编码模式
		opt.inPreferredConfig = config;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = null;
		for (int i = 0; i < 4; i++) {
			try {
				if (i == 0) {
					opt.inSampleSize = 1;
				} else {
					// opt is reused across attempts, so this doubles the previous attempt's sample
					// size rather than computing it from i.
					opt.inSampleSize *= 2;
				}
				is = context.getResources().openRawResource(resId);
				bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is, null, opt);
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				break;
			} catch (OutOfMemoryError e) {
				// After an out-of-memory error the code asks for garbage collection, waits 200 ms
				// and closes the stream. It then clears is so the finally block does not close it
				// again, and the loop retries.
				System.gc();
				if (is != null) {
					try {
						// sleep 200ms
						Thread.sleep(200);
						is.close();
					} catch (Exception e1) {
					}
				}
				is = null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 将Uri解析成位图，并且缩放到横向像素值为widthpx的位图，并且会转换成指定的config位图
	 * @param context
	 * @param uri 位图地址
	 * @param deserWidth 抽取宽度
	 * @return 位图 --没有加载出位图返回null
	 */
	public static Bitmap loadMipmap( Context context, Uri uri, int deserWidth) {
			// A deserWidth of zero or less is rejected, because it would make the sampling loop
			// and the final scale meaningless. A Uri that cannot be opened returns null.
			if( deserWidth <= 0 ) {
				throw new IllegalArgumentException();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;//仅读取位图的宽和高
			InputStream in = null; 
			boolean supportedMark = false;
			Bitmap bitmap = null;
			try {
				in = context.getContentResolver().openInputStream( uri );
			} catch( FileNotFoundException fe ) {
				return bitmap;
			}
			// A mark limit of Integer.MAX_VALUE lets the whole stream be rewound after the bounds
			// pass. If reset later fails, supportedMark is cleared so the stream is reopened
			// instead.
			supportedMark = in.markSupported();
			if( supportedMark ) {
				in.mark( Integer.MAX_VALUE );
			}
			NBSBitmapFactoryInstrumentation.decodeStream(in, null, options );
			if( supportedMark ) {
				try {
					in.reset();
				} catch (IOException e) {
					supportedMark = false;
				}
			}
			// sampler counts halvings. The loop halves while the target is at or below half the
			// current width. When the target lands strictly between half and full width, it takes
			// one more halving only if the target is below width divided by the square root of
			// two. Example: width 1000, target 300. The first pass halves to 500 (sampler 1). At
			// 500, 300 lies between 250 and 500, and 250/300 exceeds 300/500, so sampler becomes
			// 2. The image decodes about 250 wide and is scaled up to 300.
			int sampler = 0;
			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			if( deserWidth < imageWidth ) { //deserWidth，目标宽度小于原始宽度，则支持采样
				for ( ; ; imageWidth >>= 1, imageHeight >>= 1) { 
	                // Stops halving before either dimension would reach zero, which bounds the
	                // loop for tiny images.
	                if (((imageWidth >> 1) == 0) || ((imageHeight >> 1) == 0)) {  
	                    break;  
	                } 
	                if( deserWidth < imageWidth && deserWidth > (imageWidth >> 1) ) { //目标宽度在缩小一半-原始宽度之间
	                	float curr2s = (float) deserWidth / (float) imageWidth; 
	                	float curr2b = (float) (imageWidth >> 1) / (float) deserWidth;
	                	if( curr2b > curr2s ) {
	                		sampler += 1;
	                	} 
	                	break;
	                } else { //继续缩小尺寸
	                	sampler += 1;
	                }
	    		}
				// Only the sampled path asks for RGB_565, which drops alpha and halves memory per
				// pixel compared with ARGB_8888. The direct path below keeps the decoder's default
				// config.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				// inSampleSize is 1<<sampler: sampler 0 gives 1 and sampler 2 gives 4. The final
				// scale step then brings the width to deserWidth.
				options.inSampleSize = 1<<sampler;
			    // The bounds pass has already consumed the stream. Without mark support it is
			    // closed and the uri reopened before the real decode. A marked stream has been
			    // reset to its start and is reused.
			    if( !supportedMark ) {
			    	try {
			    		in.close();
			    		in = context.getContentResolver().openInputStream( uri );
			    	}catch (IOException e) {
			    		e.printStackTrace();
			    	}
			    }
				bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in, null, options );
		    	// Sampling only gets within a factor of two of the target, so the final resize
		    	// sets the exact width, and the height keeps the aspect ratio.
		    	bitmap = scalerBitmapAndReleaseSource( bitmap, deserWidth);
			} else { //直接读取原始位图
				// Here the image is no wider than the target. It is decoded at full size, then
				// scaled up to deserWidth, or returned as is when the widths are equal. A failed
				// decode gives null, which the scaler passes through.
				options.inJustDecodeBounds = false;
				
				if( !supportedMark ) {
			    	try {
			    		in.close();
			    		in = context.getContentResolver().openInputStream( uri );
			    	}catch (IOException e) {
			    		e.printStackTrace();
			    	}
			    }
				bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in, null, options );
				bitmap = scalerBitmapAndReleaseSource( bitmap, deserWidth);
			} 
			// The stream is closed on both paths whichever stream object is current, including one
			// reopened above.
			try {
				in.close();
			} catch (IOException e) {
			}
		    return bitmap;
	}
	/**
	 * 将文件解析成位图，并且缩放到横向像素值为deserWidth的位图，并且会转换成指定的config位图
	 * @param imagePath 位图地址
	 * @param deserWidth 抽取宽度
	 * @return 位图 --没有加载出位图返回null
	 */
	public static Bitmap loadMipmap(String imagePath, int deserWidth) {
			// Same sampling rule as the Uri overload. Because decodeFile opens the path itself on
			// each call, no mark or reopen handling is needed.
			if( deserWidth <= 0 ) {
				throw new IllegalArgumentException();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;//仅读取位图的宽和高
			Bitmap bitmap = null;
			NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options );
			int sampler = 0;
			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			if( deserWidth < imageWidth ) { //deserWidth，目标宽度小于原始宽度，则支持采样
				for ( ; ; imageWidth >>= 1, imageHeight >>= 1) { 
	                if (((imageWidth >> 1) == 0) || ((imageHeight >> 1) == 0)) {  
	                    break;  
	                } 
	                if( deserWidth < imageWidth && deserWidth > (imageWidth >> 1) ) { //目标宽度在缩小一半-原始宽度之间
	                	float curr2s = (float) deserWidth / (float) imageWidth; 
	                	float curr2b = (float) (imageWidth >> 1) / (float) deserWidth;
	                	if( curr2b > curr2s ) {
	                		sampler += 1;
	                	} 
	                	break;
	                } else { //继续缩小尺寸
	                	sampler += 1;
	                }
	    		}
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				// Same rule as the Uri overload: the sample size starts at 1 and doubles per
				// counted halving.
				options.inSampleSize = 1<<sampler;  
		    	// On a decode failure bitmap is null, and scalerBitmapAndReleaseSource returns
		    	// null for it.
		    	bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options );
		    	bitmap = scalerBitmapAndReleaseSource( bitmap, deserWidth);
			} else { //直接读取原始位图
				options.inJustDecodeBounds = false;
				bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options );
				bitmap = scalerBitmapAndReleaseSource( bitmap, deserWidth);
			} 
		    return bitmap;
	}
	
	/**
	 * 将资源解析成位图，并且缩放到横向像素值为deserWidth的位图
	 * @param resid 位图资源Id
	 * @param deserWidth 抽取后的宽度--像素单位
	 * @return 位图 --没有加载出位图返回null
	 */
	public static Bitmap loadMipmap(Context context, int resid, int deserWidth){
			// Resource version of the same sampling rule. Unlike the file and Uri overloads, it
			// does not set RGB_565, so the sampled decode keeps the decoder's default config.
			if( deserWidth <= 0 ) {
				throw new IllegalArgumentException();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;//仅读取位图的宽和高 
			NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resid, options );
			int sampler = 0;
			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			if( deserWidth < imageWidth ) { //deserWidth，目标宽度小于原始宽度，则支持采样
				for ( ; ; imageWidth >>= 1, imageHeight >>= 1) { 
	                if (((imageWidth >> 1) == 0) || ((imageHeight >> 1) == 0)) {  
	                    break;  
	                } 
	                if( deserWidth < imageWidth && deserWidth > (imageWidth >> 1) ) { //目标宽度在缩小一半-原始宽度之间
	                	float curr2s = (float) deserWidth / (float) imageWidth; 
	                	float curr2b = (float) (imageWidth >> 1) / (float) deserWidth;
	                	if( curr2b > curr2s ) {
	                		sampler += 1;
	                	} 
	                	break;
	                } else { //继续缩小尺寸
	                	sampler += 1;
	                }
	    		}
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1<<sampler;  
		    	Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resid, options );
		    	bitmap = scalerBitmapAndReleaseSource( bitmap, deserWidth);
		    	return bitmap;
			} else { //直接读取原始位图
				options.inJustDecodeBounds = false;
				Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resid, options );
				bitmap = scalerBitmapAndReleaseSource( bitmap, deserWidth); 
			    return bitmap;
			} 
	}

	/**
	 * 将资源解析成位图（不采样），并且缩放到横向像素值为deserWidth的位图
	 * @param resid 位图资源Id
	 * @param deserWidth 抽取后的宽度--像素单位
	 * @return 位图 --没有加载出位图返回null
	 */
	public static Bitmap loadMipmapNoZip(Context context, int resid, int deserWidth){
			// Never samples. Both branches decode the resource at full size and let
			// scalerBitmapAndReleaseSource resize it, so a large resource is fully loaded before
			// it is shrunk.
			if( deserWidth <= 0 ) {
				throw new IllegalArgumentException();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;//仅读取位图的宽和高  
			NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resid, options );
			int imageWidth = options.outWidth;
			if( deserWidth < imageWidth ) { //目标宽度小于原始宽度，不采样，直接读取后缩放
				options.inJustDecodeBounds = false; 
		    	Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resid, options );
		    	bitmap = scalerBitmapAndReleaseSource( bitmap, deserWidth);
		    	return bitmap;
			} else { //直接读取原始位图
				options.inJustDecodeBounds = false;
				Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resid, options );
				bitmap = scalerBitmapAndReleaseSource( bitmap, deserWidth); 
			    return bitmap;
			} 
	}

	/**
	 * 根据横向尺寸缩放位图 --将会释放掉原始位图
	 * @param src准备缩放的位图
	 * @param deserWidth 缩放尺寸
	 * @param config 缩放后的位图编码
	 * @return 处理后的位图 
	 */
	public static Bitmap scalerBitmapAndReleaseSource( Bitmap src, int deserWidth, Bitmap.Config config ){
        Bitmap dst;
        // When the width already matches, src is returned unchanged and not recycled. Otherwise
        // the caller's bitmap is recycled and must not be used afterward.
        if (src.getWidth() != deserWidth) {
           float sx = ((float) deserWidth) / src.getWidth();
           int width = deserWidth;
           // The height is scaled by the same ratio and truncated. Example: 400x300 scaled to
           // width 200 gives sx 0.5 and height 150. Scaled to width 150 it gives 0.375 and height
           // 112.
           int height = (int) (((float) src.getHeight()) * sx);
        	Rect acturalRect = new Rect( 0, 0, width, height );
        	dst = Bitmap.createBitmap( acturalRect.width(), acturalRect.height(), config);
        	Canvas canvas = new Canvas(dst);
        	// A null source rectangle draws the whole bitmap stretched into acturalRect, and a
        	// null paint means no filtering.
        	canvas.drawBitmap( src, null, acturalRect, null); 
            src.recycle(); 
            src = dst;
        } 
        return src;
	}
	/**
	 * 根据横向尺寸缩放位图 --将会释放掉原始位图
	 * @param src准备缩放的位图
	 * @param deserWidth 缩放尺寸
	 * @return 处理后的位图，src为null时返回null
	 */
	public static Bitmap scalerBitmapAndReleaseSource( Bitmap src, int deserWidth ){
		// A null src gives null, which lets the loadMipmap overloads pass a failed decode straight
		// through. The output keeps the source bitmap's config.
		if( src == null ) {
			return null;
		}
		return scalerBitmapAndReleaseSource( src, deserWidth, src.getConfig() ); 
	}
	
	/**
	 * ImageView 设置默认图标
	 */
	public static void setDefaulIco(@NonNull ImageView imageView){
		// A default is set only when the view has no drawable yet, so an image already loaded is
		// left in place. The icon is chosen by indexing AppConfig.defaultIco with the ordinal of
		// AppConfig.CURRENT_CITY.
		if(null==imageView.getDrawable()){
			imageView.setImageResource(AppConfig.defaultIco[AppConfig.CURRENT_CITY.ordinal()]);
		}
	}
    /**
     * ImageView 设置默认图标
     */
    public static void setDefaulIco(Context context,@NonNull ImageView imageView,String icoName){
        // The drawable id is looked up by name at runtime through ResUtil, so icoName must match
        // an existing drawable resource name.
        imageView.setImageResource(ResUtil.getResofR(context).getDrawable(icoName));
    }
}

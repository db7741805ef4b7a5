/*
 * Applies GPUImage filters to images, either from file to file or to an in-memory Bitmap. The
 * path-returning filterImage leaves NORMAL or null filters alone and returns the input path. For
 * any other filter it names a new JPEG under DCIM, runs the file overload, asks the media database
 * to refresh, and turns any failure into null. The file overload downsizes the input into a
 * temporary file, decodes it, filters it through the enum Bitmap overload and compresses the
 * result to the output path. Each Bitmap filtering creates a new helper and so a new GPUImage.
 */
package velvenor.freedom.imagefilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import velvenor.freedom.imagefilter.ImageFilterModel.FILTER;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.os.io.StreamHelper;
import velvenor.freedom.tools.LogHelper;

/**
 * 滤镜帮助类
 */
public class ImageFilterHelper 
{
	/**
	 * Each instance owns its GPUImage, built on the application context; the static methods create
	 * a fresh one per call and share none.
	 */
	private final GPUImage mGpuImage;
	
	/**
	 * 拿到一个新的实例
	 */
	public static ImageFilterHelper getNewInstance()
	{
		return new ImageFilterHelper();
	}
	
	private ImageFilterHelper()
	{
		mGpuImage = new GPUImage(SolteFenApplication.getInstance());
	}
	
	/**
	 * 对图片进行滤镜处理
	 * @param imagePath
	 * @param mFilter
	 * @return 返回滤镜处理之后的图片的路径
	 */
	public static synchronized String filterImage(String imagePath, FILTER mFilter)
	{		
		LogHelper.e("velvenor", "filterImage path = "+imagePath);
		String mImagePath = null;
		if(mFilter==null || mFilter==FILTER.NORMAL)	
		{
			mImagePath = imagePath;
		}
		else
		{
			// For example, "pkb" + current millis + the filter's enum name + ".jpg" gives a new,
			// time-stamped file name for each call.
			mImagePath = IOHelper.getDCIMPath("pkb" + System.currentTimeMillis() + mFilter.name() + ".jpg", false);
			try
			{
				// Watch the argument order: this overload takes the output path first and the
				// input path second.
				filterImage(mImagePath, imagePath, mFilter);
				// The media refresh runs only after the file overload returns without throwing.
				ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(mImagePath);
			}
			catch(OutOfMemoryError e)
			{
				// Both catches map any failure, including running out of memory, to a null path,
				// so callers never see the exception.
				mImagePath = null;
			}
			catch(Exception e)
			{
				mImagePath = null;
			}
		}
		return mImagePath;
	}
	
	/////////////////////////////// 滤镜处理 ////////////////////////////////////
	//////////////////////// 注意：此方法会抛出异常和OOm错误，外部调用需要处理异常 //////////////////
	/**
	 * 注意：此方法会抛出异常和OOm错误，外部调用需要处理异常
	 * 
	 * @param inputPath 输入文件路径
	 * @param outputPath 输出文件路径
	 * @param mFilter 滤镜
	 * @throws Exception
	 * @throws OutOfMemoryError
	 */
	public static synchronized void filterImage(String outputPath, String inputPath, FILTER mFilter) throws Exception, OutOfMemoryError
	{
		// An empty output path is rejected before any copying or decoding starts.
		if(TextUtils.isEmpty(outputPath))	throw new IllegalArgumentException();
		if(mFilter==null || mFilter==FILTER.NORMAL)
		{
			// 没有滤镜 直接复制
			if(!StreamHelper.copyFile(inputPath, outputPath))
				throw new Exception("Filte Failed.");	
		}
		else
		{
			// 滤镜处理
			// 1.先降低尺寸
			// 2.再进行滤镜处理
			String imagePath = ImageHelper.getPressedImgFromoldImg(inputPath, 0, StringHelper.MD5(inputPath) + System.currentTimeMillis(), false);
			// An empty path here means downsizing produced no temporary file.
			if(TextUtils.isEmpty(imagePath))
			{
				throw new Exception("Filte Failed.");
			}
			Bitmap preBitmap = BitmapFactory.decodeFile(imagePath, null);
			imagePath = ImageHelper.compressBitmap(true, filterImage(preBitmap, mFilter), outputPath);
			ImageHelper.bmpRecycle(preBitmap);
			// Success is judged by compressBitmap returning the requested path, compared
			// case-insensitively; any other result is treated as a failed write.
			if(!outputPath.equalsIgnoreCase(imagePath))
			{
				throw new Exception("Filte Failed.");
			}
		}	
	}
	
	/**
	 * 新的滤镜功能
	 * @param bitmap
	 * @param mFilter
	 * @return 滤镜处理失败时返回null
	 */
	public static Bitmap filterImage(Bitmap bitmap, FILTER mFilter)
	{
		Bitmap aim = bitmap;
		// A null or NORMAL filter returns the very same Bitmap object; no copy is made.
		if(mFilter!=null && mFilter!=FILTER.NORMAL)
		{
			ImageFilterHelper mImageFilter = getNewInstance();
			GPUImageFilter gpuImage = ImageFilterModel.getGPUImageFilter(mFilter);
			mImageFilter.mGpuImage.setFilter(gpuImage);
			Bitmap result = null;
			try
			{
				result = mImageFilter.mGpuImage.getBitmapWithFilterApplied(bitmap);
			}
			catch(OutOfMemoryError e)
			{
				// Unlike the String overload, a failure here returns null, not the original
				// bitmap.
				result = null;
			}
			catch(Exception e)
			{
				result = null;
			}
			return result;
		}
		return aim;
	}
	
	/**
	 * 新的滤镜功能
	 * @param bitmap
	 * @param mFilter
	 * @return 滤镜处理失败时返回原图
	 */
	public static Bitmap filterImage(final Bitmap bitmap, String mFilter)
	{
		// time0 is used only to log how long the filtering took.
		final long time0 = System.currentTimeMillis();
		Bitmap aim = bitmap;		
		// An empty name or the exact string "NORMAL" skips filtering and returns the input bitmap.
		if(TextUtils.isEmpty(mFilter) || "NORMAL".equals(mFilter))	return aim;		
		Bitmap result = null;
		
		try
		{
			ImageFilterHelper mImageFilter = getNewInstance();
			GPUImageFilter gpuImage = ImageFilterModel.createGPUImageFilter(mFilter);
			// The image is set before the filter, and the no-argument getBitmapWithFilterApplied
			// then renders that stored image.
			mImageFilter.mGpuImage.setImage(bitmap);
			mImageFilter.mGpuImage.setFilter(gpuImage);
			result = mImageFilter.mGpuImage.getBitmapWithFilterApplied();
			LogHelper.e("velvenor", "filterImage time = "+(System.currentTimeMillis()-time0)+" size = "+result.getWidth()+" * "+result.getHeight());
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Only exceptions are reported through LogForServer; an OutOfMemoryError is just
			// printed.
			LogForServer.e("处理滤镜时的异常: ", e.getMessage());
		}
		// If filtering failed, the caller gets the original bitmap back.
		if(result!=null)
			return result;
		return aim;
	}
}

package com.seltanex.soltefen.helper.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * @note ITHImageLoader 图片加载接口
 * 两方面，第一：异步通过回调，同步直接返回；第二：加载缓存管理；
 */
public interface ITHImageLoader {
    /**
     * 清空全部缓存
     */
    void clearCache();

    /**
     * 获得在服务器端的图片的宽和高
     *
     * @param path 服务器端的图片的Url
     * @return 图片的宽和高
     */
    int[] getPictureWHinServer(String path);

    /**
     * 将图片加入自定义的缓存中
     *
     * @param key        缓存Key
     * @param bmp        图片bitmap
     * @param toCompress 是否需要压缩
     */
    void addBmpToCustomCache(String key, Bitmap bmp, boolean toCompress);

    /**
     * 从自定义缓存中删除图片
     *
     * @param key 要删除的缓存key
     */
    void deleteBmpFromCustomCache(String key);

    /**
     * 从自定义的缓存中根据key获得一张图片
     *
     * @param key 缓存key值
     * @return 返回一张图片
     */
    Bitmap getBmpFromCustomCache(String key);

    /**
     * 从自定义的缓存中根据key获得一张图片
     *
     * @param key 缓存key值
     * @return 返回一张图片的文件对象
     */
    File getBmpFileFromCustomCache(String key);

    /**
     * 同步接口，直接返回图片Bitmap对象
     *
     * @param url          图片url及key
     * @param screenWidth  要显示的图片宽
     * @param screenHeight 要显示的图片高
     * @return 图片对象
     */
    Bitmap syncGetBmp(String url, int screenWidth, int screenHeight);

    /**
     * 获得一张模糊的图片
     *
     * @param context   上下文对象
     * @param bmp       图片
     * @param blurPower 模糊值
     * @return 返回模糊的图片
     */
    Bitmap coverBmpToBlur(Context context, Bitmap bmp, int blurPower);

    /**
     * 获得图片文件对象
     *
     * @param url          图片的url
     * @param screenWidth  缩放的宽
     * @param screenHeight 缩放的高
     * @return 图片文件对象
     */
    File syncGetBmpAsFile(String url, int screenWidth, int screenHeight);

    /**
     * 异步方式获得图片
     *
     * @param url      图片的url
     * @param width    缩放的宽
     * @param height   缩放的高
     * @param listener 图片加载的回调
     */
    void asyncGetBmp(String url, int width, int height, ImageLoaderListener listener);

}

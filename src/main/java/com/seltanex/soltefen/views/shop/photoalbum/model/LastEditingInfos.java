/*
 * Holds, in public fields with no logic, the state needed to resume an album edit: the order and
 * template, two-level arrays of photos and position holders, and per-image transforms, filters,
 * formats and texts.
 */
package com.seltanex.soltefen.views.shop.photoalbum.model;

import com.seltanex.soltefen.repository.server.model.AlbumTemplate;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;

public class LastEditingInfos {
    public String makingDate;//制作时间
    public boolean shared;
    public ShopOrderInfo orderInfo;
    public AlbumTemplate template;
    public Photo[][] allPhotos;
    public PosHolder[][] allPosHolders;
    public float[][][] allMatrixes;//所有图片的编辑信息，包括平移，缩放和旋转
    public String[] filters;//所有图片选择的滤镜效果
    public String[] formats;//所有图片使用的图片尺寸编号
    public String[] texts;//所有照片中文字
}

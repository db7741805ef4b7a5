package com.seltanex.soltefen.views.VideoSpace.dataModel.pojo;

//接口数据的内层对象
public class VIPFreeTryDoc {
    //提示文字
    public String hint;
    //开始试用按钮的文字
    public String button;
}

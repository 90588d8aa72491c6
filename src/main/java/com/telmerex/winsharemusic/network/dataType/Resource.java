package com.telmerex.winsharemusic.network.dataType;

import java.util.List;

public class Resource {
    public String id;      // 资源的Id
    public String parentId;// 父资源的Id
    public String title;   // 资源的显示字段
    public String icon;  // 资源的图标
    public String logo;  // 资源的配图
    public String type;    // 资源的类型 Layout Category Http Image Audio Video
    public String url;     // 资源的链接地址
    public String desc;    // 资源的描述
    public boolean isOpenOutSide;// 是否用外浏览器打开
    public String style;   // 界面的显示风格，目前可能有一些特殊的风格
    public boolean hasMore;// 允许有更多按钮
    /**
     * Children form a tree of the same type; depth is not bounded and the list may be null.
     */
    public List<Resource> children;
}

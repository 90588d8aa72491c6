package com.telmerex.winsharemusic.network.dataType;

public class WinshareShow {
    public String id;         // 产品的Id
    public String type;       // 产品的类型
    public String title;      // 产品的标题
    public String city;       // 活动的城市
    public String place;      // 活动的地点
    /**
     * Held as a string; by the note, "0" means free.
     */
    public String price;      // 产品的价格 0.元，非0，具体价格
    public String time;       // 活动举办的时间
    public String icon;       // 产品的图标、
    public String logo;       // 演出的配图
    public String desc;       // 演出的描述
    public String url;        // 演出的地址
}

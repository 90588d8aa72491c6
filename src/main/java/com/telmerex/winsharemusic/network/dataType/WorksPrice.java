package com.telmerex.winsharemusic.network.dataType;

public class WorksPrice {
    /**
     * A float, so amounts are approximate; it is 0 when not set.
     */
    public float price;  // 作品的定价 默认值
    public String priceType;// 作品定价的平台
}

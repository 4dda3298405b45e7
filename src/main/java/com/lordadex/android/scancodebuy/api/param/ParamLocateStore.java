package com.lordadex.android.scancodebuy.api.param;

/**
 * 根据经纬度查询店铺列表
 */
public class ParamLocateStore {
    /**
     * 纬度
     */
    public double localNs;
    /**
     * 经度
     */
    public double localEw;
    /**
     * 商家code
     */
    public String companyCode;
    /**
     * 是否扫码购 0不是 1是
     */
    public int isScan;

    /**
     * Leaves the coordinates at 0.0 and isScan at 0, meaning not scan-to-buy.
     */
    public ParamLocateStore(){

    }
    
    /**
     * @param companyCode 商家code
     * @param ew       经度
     * @param ns       纬度
     * @param isScan   是否扫码购 0不是 1是
     */
    public ParamLocateStore(String companyCode, double ew, double ns, int isScan) {
        this.companyCode = companyCode;
        this.localEw=ew;
        this.localNs = ns;
        this.isScan = isScan;
    }
    

}

/*
 * Holds the JSON body of an order request: a request id, the chosen goods id, and a delivery
 * address given as names and codes at province, city, area and town level, plus a name, phone and
 * email. It has no logic. The field names are the JSON keys a client posts, as the order test's
 * body shows with requestId, goodsId, username, phone, areaCode and detailaddress. Any key the
 * client leaves out stays null.
 */
package activities.web.req.ct.score.activity;

/**
 * 恒远活动 下单请求: 商品及收货地址
 */
public class MakeOrderReq {

    /** 请求id, 每次进入页面生成一次 */
    private String requestId;
    /** 所选商品id */
    private String goodsId;
    /** 收货地址 */
    private String username;
    private String phone;
    /**
     * detailaddress and addressDetail are two separate fields. The order test fills only
     * detailaddress, so addressDetail stays null there.
     */
    private String detailaddress;
    private String addressDetail;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    /**
     * areaCode is the only location code the order test sends, for example 110101. The other codes
     * and names stay null in that request.
     */
    private String areaCode;
    private String areaName;
    private String townCode;
    private String townName;
    private String email;

    /**
     * The order test sends the same requestId a second time after the first attempt failed and is
     * refused as a repeat. A client therefore needs a fresh id for each new attempt.
     */
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getDetailaddress() { return detailaddress; }
    public void setDetailaddress(String detailaddress) { this.detailaddress = detailaddress; }
    public String getAddressDetail() { return addressDetail; }
    public void setAddressDetail(String addressDetail) { this.addressDetail = addressDetail; }
    public String getProvinceCode() { return provinceCode; }
    public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getTownCode() { return townCode; }
    public void setTownCode(String townCode) { this.townCode = townCode; }
    public String getTownName() { return townName; }
    public void setTownName(String townName) { this.townName = townName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}

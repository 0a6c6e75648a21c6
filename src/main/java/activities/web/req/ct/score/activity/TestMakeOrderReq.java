/*
 * Holds the JSON body of a test order: a request id, a goods id and the member to order for. It
 * carries no address, because the test endpoint fills in its own test address.
 */
package activities.web.req.ct.score.activity;

/**
 * 恒远活动 测试下单请求: 使用测试收货地址
 */
public class TestMakeOrderReq {

    /** 请求id */
    private String requestId;
    /** 所选商品id */
    private String goodsId;
    /** 下单用户 */
    private String memberId;

    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
}

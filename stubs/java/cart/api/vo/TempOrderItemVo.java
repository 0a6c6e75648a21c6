// Stand-in for the mall's temporary order item (outside code that cannot be had here).
package cart.api.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TempOrderItemVo implements Serializable {

    private String goodsId;
    private String productFashionId;
    private Integer count;
    private BigDecimal salePrice;
    private String activityId;

    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getProductFashionId() { return productFashionId; }
    public void setProductFashionId(String productFashionId) { this.productFashionId = productFashionId; }
    public Integer getCount() { return count; }
    public void setCount(Integer count) { this.count = count; }
    public BigDecimal getSalePrice() { return salePrice; }
    public void setSalePrice(BigDecimal salePrice) { this.salePrice = salePrice; }
    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
}

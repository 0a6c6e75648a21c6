// Stand-in for the mall's order line request (outside code that cannot be had here).
package cart.api.vo;

import java.io.Serializable;

public class FashionDetailVo implements Serializable {

    private String goodsId;
    private String productFashionId;
    private Integer count;

    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getProductFashionId() { return productFashionId; }
    public void setProductFashionId(String productFashionId) { this.productFashionId = productFashionId; }
    public Integer getCount() { return count; }
    public void setCount(Integer count) { this.count = count; }
}

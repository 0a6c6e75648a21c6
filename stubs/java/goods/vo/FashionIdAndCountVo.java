// Stand-in for the mall's stock query item (outside code that cannot be had here).
package goods.vo;

import java.io.Serializable;

public class FashionIdAndCountVo implements Serializable {

    private String productFashionId;
    private Integer count;

    public String getProductFashionId() { return productFashionId; }
    public void setProductFashionId(String productFashionId) { this.productFashionId = productFashionId; }
    public Integer getCount() { return count; }
    public void setCount(Integer count) { this.count = count; }
}

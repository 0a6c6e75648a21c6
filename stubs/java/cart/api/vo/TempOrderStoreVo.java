// Stand-in for the mall's temporary order store group (outside code that cannot be had here).
package cart.api.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class TempOrderStoreVo implements Serializable {

    private String storeId;
    private List<TempOrderItemVo> orderItems;
    private BigDecimal shippingFee;

    public String getStoreId() { return storeId; }
    public void setStoreId(String storeId) { this.storeId = storeId; }
    public List<TempOrderItemVo> getOrderItems() { return orderItems; }
    public void setOrderItems(List<TempOrderItemVo> orderItems) { this.orderItems = orderItems; }
    public BigDecimal getShippingFee() { return shippingFee; }
    public void setShippingFee(BigDecimal shippingFee) { this.shippingFee = shippingFee; }
}

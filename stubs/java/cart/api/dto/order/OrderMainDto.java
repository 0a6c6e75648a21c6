// Stand-in for the mall's order (outside code that cannot be had here).
package cart.api.dto.order;

import java.io.Serializable;

public class OrderMainDto implements Serializable {

    private String orderNo;
    private String paymentId;

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getPaymentId() { return paymentId; }
    public void setPaymentId(String paymentId) { this.paymentId = paymentId; }
}

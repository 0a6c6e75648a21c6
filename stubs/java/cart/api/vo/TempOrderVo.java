// Stand-in for the mall's temporary order (outside code that cannot be had here).
package cart.api.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class TempOrderVo implements Serializable {

    private List<TempOrderStoreVo> storeList;
    private String realOrganizationId;
    private List<Object> orderAttrs;
    private BigDecimal sumShippingFee;
    private BigDecimal needPayPrice;
    private BigDecimal sumScore;
    private BigDecimal sumPrice;
    private String buyType;

    /** keeps the buy type that the request asks for */
    public void setBuyType(HttpServletRequest request) { this.buyType = request.getParameter("buyType"); }
    public String getBuyType() { return buyType; }
    public List<TempOrderStoreVo> getStoreList() { return storeList; }
    public void setStoreList(List<TempOrderStoreVo> storeList) { this.storeList = storeList; }
    public String getRealOrganizationId() { return realOrganizationId; }
    public void setRealOrganizationId(String realOrganizationId) { this.realOrganizationId = realOrganizationId; }
    public List<Object> getOrderAttrs() { return orderAttrs; }
    public void setOrderAttrs(List<Object> orderAttrs) { this.orderAttrs = orderAttrs; }
    public BigDecimal getSumShippingFee() { return sumShippingFee; }
    public void setSumShippingFee(BigDecimal sumShippingFee) { this.sumShippingFee = sumShippingFee; }
    public BigDecimal getNeedPayPrice() { return needPayPrice; }
    public void setNeedPayPrice(BigDecimal needPayPrice) { this.needPayPrice = needPayPrice; }
    public BigDecimal getSumScore() { return sumScore; }
    public void setSumScore(BigDecimal sumScore) { this.sumScore = sumScore; }
    public BigDecimal getSumPrice() { return sumPrice; }
    public void setSumPrice(BigDecimal sumPrice) { this.sumPrice = sumPrice; }
}

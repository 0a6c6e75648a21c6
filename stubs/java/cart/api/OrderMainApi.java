// Stand-in for the mall's order service interface (remote, over Motan).
package cart.api;

import cart.api.dto.order.OrderMainDto;
import cart.api.vo.FashionDetailVo;
import cart.api.vo.TempOrderItemVo;
import cart.api.vo.TempOrderVo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface OrderMainApi {

    enum CancelOrderType { ERROR }

    /** a temporary order, its items grouped by store */
    TempOrderVo newTempOrderByFasions(List<FashionDetailVo> fashions, String organizationCode, String areaCode);

    BigDecimal queryShippingFee(String storeId, List<TempOrderItemVo> items, String addressId);

    /** status, and data.sucOrderList: the orders created (one a store) */
    Map createOrder(TempOrderVo tempOrder, String addressId, String userId, String memberId, String paymentConfigCode);

    /** returnCode "success" when the stock of every item was taken */
    Map<String, Object> occupyStock(OrderMainDto order);

    void cancelOrder(String orderNo, CancelOrderType type);

    void confirmOrder(String orderNo);
}

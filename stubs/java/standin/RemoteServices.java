// Stand-in for the mall's remote services (orders, payments, members, addresses, goods stock and
// activities): a small Motan server that keeps everything in memory, seeded from stubs/remote-data.json.
// Start: mvn compile exec:exec  (port 8002, or the first argument)
package standin;

import activities.api.ActivityConfigurationApi;
import activities.api.ActivityGoodsApi;

import cart.api.OrderMainApi;
import cart.api.PaymentApi;
import cart.api.dto.order.OrderMainDto;
import cart.api.vo.FashionDetailVo;
import cart.api.vo.TempOrderItemVo;
import cart.api.vo.TempOrderStoreVo;
import cart.api.vo.TempOrderVo;

import ch.qos.logback.classic.Level;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RegistryConfig;
import com.weibo.api.motan.config.ServiceConfig;

import goods.api.ProductFashionApi;
import goods.vo.FashionIdAndCountVo;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import member.api.MemberAddressApi;
import member.api.MemberApi;
import member.api.dto.core.CoreUserDto;
import member.api.dto.shop.MemberAddressDto;
import member.api.dto.shop.MemberDto;
import member.api.vo.MemberVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteServices implements OrderMainApi, PaymentApi, MemberApi, MemberAddressApi, ProductFashionApi,
        ActivityGoodsApi, ActivityConfigurationApi {

    private static final Logger log = LoggerFactory.getLogger(RemoteServices.class);

    /** an order as recorded: its member, activity, address, items, amount due and state */
    public static class Order {
        public String memberId;
        public String activityId;
        public String addressId;
        public String paymentId;
        public String status = "CREATED";
        public BigDecimal needPayPrice;
        public List<TempOrderItemVo> items;
    }

    private final JSONObject members;
    private final JSONObject stores;
    private final JSONObject fashions;
    private final AtomicInteger sequence = new AtomicInteger();
    public final Map<String, Integer> stock = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final Map<String, MemberAddressDto> addresses = new ConcurrentHashMap<>();
    public final Map<String, String> payments = new ConcurrentHashMap<>();
    public final Set<String> startedOrganizations = ConcurrentHashMap.newKeySet();

    public RemoteServices(String dataFile) throws Exception {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
        members = data.getJSONObject("members");
        stores = data.getJSONObject("stores");
        fashions = data.getJSONObject("fashions");
        fashions.forEach((id, fashion) -> stock.put(id, ((JSONObject) fashion).getInteger("stock")));
    }

    /** exports every service interface on the port */
    @SuppressWarnings("unchecked")
    public RemoteServices export(int port) {
        ProtocolConfig protocol = new ProtocolConfig();
        protocol.setId("motan");
        protocol.setName("motan");
        RegistryConfig registry = new RegistryConfig();
        registry.setRegProtocol("local");
        for (Class<?> api : RemoteServices.class.getInterfaces()) {
            ServiceConfig<Object> service = new ServiceConfig<>();
            service.setInterface((Class<Object>) api);
            service.setRef(this);
            service.setProtocol(protocol);
            service.setRegistry(registry);
            service.setExport("motan:" + port);
            service.setShareChannel(true);
            service.export();
        }
        log.info("remote services stand-in listening on {}", port);
        return this;
    }

    public static void main(String[] args) throws Exception {
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
        new RemoteServices("stubs/remote-data.json").export(args.length > 0 ? Integer.parseInt(args[0]) : 8002);
        Thread.currentThread().join();
    }

    /** a map of the keys and values given in turn, as the services answer */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public MemberVo getMemberInfo(String memberId) {
        JSONObject data = members.getJSONObject(memberId);
        if (data == null) {
            return null;
        }
        MemberDto member = new MemberDto();
        member.setId(memberId);
        CoreUserDto user = new CoreUserDto();
        user.setId(data.getString("userId"));
        user.setUserType(data.getString("userType"));
        user.setSource(data.getString("source"));
        MemberVo memberVo = new MemberVo();
        memberVo.setMember(member);
        memberVo.setUser(user);
        return memberVo;
    }

    @Override
    public MemberAddressDto saveOrUpdateAddress(MemberAddressDto address) {
        if (address.getId() == null) {
            address.setId("A" + sequence.incrementAndGet());
        }
        addresses.put(address.getId(), address);
        return address;
    }

    @Override
    public Map queryFashionStockStatus(List<FashionIdAndCountVo> wanted, String areaCode, String realOrganizationId) {
        boolean noStock = wanted.stream().anyMatch(f -> stock.getOrDefault(f.getProductFashionId(), 0) < f.getCount());
        return map("status", "success", "data", map("noStockFlag", noStock));
    }

    @Override
    public TempOrderVo newTempOrderByFasions(List<FashionDetailVo> wanted, String organizationCode, String areaCode) {
        Map<String, TempOrderStoreVo> groups = new LinkedHashMap<>();
        for (FashionDetailVo detail : wanted) {
            JSONObject fashion = fashions.getJSONObject(detail.getProductFashionId());
            TempOrderStoreVo group = groups.computeIfAbsent(fashion.getString("store"), storeId -> {
                TempOrderStoreVo newGroup = new TempOrderStoreVo();
                newGroup.setStoreId(storeId);
                newGroup.setOrderItems(new ArrayList<>());
                return newGroup;
            });
            TempOrderItemVo item = new TempOrderItemVo();
            item.setGoodsId(detail.getGoodsId());
            item.setProductFashionId(detail.getProductFashionId());
            item.setCount(detail.getCount());
            item.setSalePrice(fashion.getBigDecimal("salePrice"));
            group.getOrderItems().add(item);
        }
        TempOrderVo tempOrder = new TempOrderVo();
        tempOrder.setStoreList(new ArrayList<>(groups.values()));
        tempOrder.setRealOrganizationId(organizationCode);
        return tempOrder;
    }

    @Override
    public BigDecimal queryShippingFee(String storeId, List<TempOrderItemVo> items, String addressId) {
        return stores.getBigDecimal(storeId);
    }

    @Override
    public Map createOrder(TempOrderVo tempOrder, String addressId, String userId, String memberId, String paymentConfigCode) {
        List<OrderMainDto> created = new ArrayList<>();
        for (TempOrderStoreVo group : tempOrder.getStoreList()) {
            Order order = new Order();
            order.memberId = memberId;
            order.addressId = addressId;
            order.needPayPrice = tempOrder.getNeedPayPrice();
            order.items = group.getOrderItems();
            order.activityId = order.items.stream().map(TempOrderItemVo::getActivityId)
                    .filter(id -> id != null).findFirst().orElse(null);
            OrderMainDto orderMain = new OrderMainDto();
            orderMain.setOrderNo("O" + sequence.incrementAndGet());
            orderMain.setPaymentId(order.paymentId = "P" + sequence.incrementAndGet());
            orders.put(orderMain.getOrderNo(), order);
            created.add(orderMain);
            log.info("order {} created for member {}, activity {}, amount due {}", orderMain.getOrderNo(), memberId,
                    order.activityId, order.needPayPrice);
        }
        return map("status", "success", "data", map("sucOrderList", created));
    }

    @Override
    public synchronized Map<String, Object> occupyStock(OrderMainDto orderMain) {
        List<TempOrderItemVo> items = orders.get(orderMain.getOrderNo()).items;
        if (items.stream().anyMatch(item -> stock.getOrDefault(item.getProductFashionId(), 0) < item.getCount())) {
            return map("returnCode", "noStock");
        }
        items.forEach(item -> stock.merge(item.getProductFashionId(), -item.getCount(), Integer::sum));
        return map("returnCode", "success");
    }

    @Override
    public void cancelOrder(String orderNo, CancelOrderType type) {
        orders.get(orderNo).status = "CANCELLED";
        log.info("order {} cancelled: {}", orderNo, type);
    }

    @Override
    public void confirmOrder(String orderNo) {
        orders.get(orderNo).status = "CONFIRMED";
        log.info("order {} confirmed", orderNo);
    }

    @Override
    public void updatePaymentStatus(String paymentId, String status) {
        payments.put(paymentId, status);
    }

    @Override
    public BigDecimal getEffectiveOrderCount(String memberId, String activityId) {
        return BigDecimal.valueOf(orders.values().stream().filter(order -> memberId.equals(order.memberId)
                && activityId.equals(order.activityId) && !"CANCELLED".equals(order.status)).count());
    }

    @Override
    public void startActivity(String organizationCode) {
        startedOrganizations.add(organizationCode);
        log.info("activity started for organization {}", organizationCode);
    }
}

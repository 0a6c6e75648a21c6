/*
 * Places a free-get activity order in one synchronous pass over remote services, and resolves a
 * goods id to at most one orderable fashion. makeOrder checks third-party stock for the requested
 * fashions and saves the delivery address. It then writes per-store shipping and the goods total
 * onto the caller's TempOrderVo, creates the order and, if exactly one order comes back, reserves
 * its stock, marks its payment and confirms it. Failure branches return a BaseResponse with an
 * info or error code rather than throwing, and only a failed stock reservation cancels the created
 * order. getFashionDetailVoListByGoodsId reads the goods from the repository and builds entries of
 * the same FashionDetailVo type that makeOrder takes.
 */
package activities.web.service.Impl;

import activities.web.service.ActivitiesService;

import cart.api.OrderMainApi;
import cart.api.PaymentApi;
import cart.api.dto.order.OrderMainDto;
import cart.api.dto.payment.PaymentConfigDto;
import cart.api.vo.FashionDetailVo;
import cart.api.vo.TempOrderItemVo;
import cart.api.vo.TempOrderStoreVo;
import cart.api.vo.TempOrderVo;

import com.alibaba.fastjson.JSON;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import goods.api.ProductFashionApi;
import goods.model.Goods;
import goods.model.ProductFashion;
import goods.model.repository.GoodsRepos;
import goods.vo.FashionIdAndCountVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ma.glasnost.orika.MapperFacade;

import member.api.MemberAddressApi;
import member.api.dto.shop.MemberAddressDto;
import member.api.vo.MemberVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import sinomall.global.common.response.BaseResponse;

import utils.Lang;

@Service
public class ActivitiesServiceImpl implements ActivitiesService {
    private static final Logger log = LoggerFactory.getLogger(ActivitiesServiceImpl.class);

    /**
     * Remote RPC proxies are filled in through Motan's referer annotation, not through the
     * constructor.
     */
    @MotanReferer
    ProductFashionApi productFashionApi;

    @MotanReferer
    MemberAddressApi memberAddressApi;

    @MotanReferer
    OrderMainApi orderMainApi;

    @MotanReferer
    PaymentApi paymentApi;
    
    /**
     * Used only to map FashionDetailVo entries to FashionIdAndCountVo for the stock query.
     */
    private final MapperFacade mapperFacade;

    /**
     * Used only by getFashionDetailVoListByGoodsId to load goods by id.
     */
    private final GoodsRepos goodsRepos;

    @Autowired
    public ActivitiesServiceImpl(MapperFacade mapperFacade, GoodsRepos goodsRepos) {
        this.mapperFacade = mapperFacade;
        this.goodsRepos = goodsRepos;
    }

    /**
     * The steps run in a fixed order because each needs the one before: the saved address id feeds
     * shipping and order creation, and the created order feeds reservation, the payment update and
     * confirmation. The method mutates tempOrderVo and appends to fashionDetailVoList.
     */
    @Override
    public BaseResponse<String> makeOrder(TempOrderVo tempOrderVo, MemberAddressDto address, MemberVo memberVo, List<FashionDetailVo> fashionDetailVoList, String areaCode){
        //第三方库存请求
        log.info("正在查询第三方库存, memberId {}, areaCode {}", memberVo.getMember().getId(), areaCode);
        long queryFashionStockStatusTime = System.currentTimeMillis();
        // Stock is checked only against the entries passed in, as id and count pairs, for the
        // delivery area and the temp order's real organization.
        Map stockQueryResp = productFashionApi.queryFashionStockStatus(mapperFacade.mapAsList(fashionDetailVoList, FashionIdAndCountVo.class), areaCode, tempOrderVo.getRealOrganizationId());

        log.info("查询第三方库存耗时 {} ms, memberId {}, 结果 {}", System.currentTimeMillis() - queryFashionStockStatusTime, memberVo.getMember().getId(), JSON.toJSONString(stockQueryResp));
        // Only status "error" counts as a failure. A null or any other status falls through, so
        // data.noStockFlag must then be present as a Boolean, or the cast or unboxing throws.
        String status = (String) stockQueryResp.get("status");
        if ("error".equals(status)) {
            log.error("第三方库存查询失败 memberId {}, status {}", memberVo.getMember().getId(), status);
            return new BaseResponse<>("info", "商品库存查询失败, 请更换商品或收货地址或稍后再试");
        }
        boolean noStockFlag = (Boolean) ((Map) stockQueryResp.get("data")).get("noStockFlag");
        if (noStockFlag) {
            log.info("商品库存不足 memberId {}, fashionDetailVoList {}, areaCode {}", memberVo.getMember().getId(), JSON.toJSONString(fashionDetailVoList), areaCode);
            return new BaseResponse<>("info", "您选择商品该地区库存不足, 请更换商品或收获地址");
        }

        // 保存或更新收货地址, 入参: 收货地址实体类
        long saveMemberAddressTime = System.currentTimeMillis();
        log.info("正在保存 memberAddress memberId {}", memberVo.getMember().getId());
        // The returned dto is used from here on, not the input, because its id is the one passed
        // to shipping and order creation.
        MemberAddressDto memberAddress = memberAddressApi.saveOrUpdateAddress(address);
        log.info("保存 memberAddress 耗时 {} ms, memberId {}", System.currentTimeMillis() - saveMemberAddressTime, memberVo.getMember().getId());
        // 订单属性集合
        if (tempOrderVo.getOrderAttrs() == null) {
            // Makes sure the order carries a non-null attribute list before createOrder receives
            // it.
            tempOrderVo.setOrderAttrs(new ArrayList<>());
        }

        //设置该临时订单的邮费值
        BigDecimal shippingFee = BigDecimal.ZERO;
        // 临时订单集合中的每个单项订单进行邮费计算
        for (TempOrderStoreVo group : tempOrderVo.getStoreList()) {
            BigDecimal fee = orderMainApi.queryShippingFee(group.getStoreId(), group.getOrderItems(), memberAddress.getId());
            // A null fee adds nothing to the total but is still stored on its store group as null.
            // For example, fees 8 and null give a total of 8.
            if (fee != null) {
                shippingFee = shippingFee.add(fee);
            }
            group.setShippingFee(fee);
        }

        // The goods total is sale price times count, summed over every item of every store. For
        // example, 2 × 12.50 + 1 × 12.50 = 37.50.
        BigDecimal sumPriceBig = BigDecimal.ZERO;
        for (TempOrderStoreVo tempOrderStoreVo : tempOrderVo.getStoreList()) {
            for(TempOrderItemVo tempOrderItemVo:tempOrderStoreVo.getOrderItems()){
                // fashionDetailVo 构建
                FashionDetailVo fashionDetailVo = new FashionDetailVo();
                fashionDetailVo.setCount(tempOrderItemVo.getCount());
                fashionDetailVo.setGoodsId(tempOrderItemVo.getGoodsId());
                fashionDetailVo.setProductFashionId(tempOrderItemVo.getProductFashionId());
                // One entry per order item is appended to the caller's list after the stock check.
                // The list must therefore be mutable, and the entries already in it stay there.
                fashionDetailVoList.add(fashionDetailVo);
                //汇总临时订单金额
                sumPriceBig = sumPriceBig.add(tempOrderItemVo.getSalePrice().multiply(BigDecimal.valueOf(tempOrderItemVo.getCount())));
            }

        }
        // This is set first because the next step reads the shipping total back from tempOrderVo.
        tempOrderVo.setSumShippingFee(shippingFee);
        // The amount due is goods plus shipping. For example, 37.50 + 10 = 47.50. No points are
        // charged.
        //需要支付的钱
        tempOrderVo.setNeedPayPrice(sumPriceBig.add(tempOrderVo.getSumShippingFee()));
        //需要支付的积分为零
        tempOrderVo.setSumScore(BigDecimal.ZERO);
        //商品总金额
        tempOrderVo.setSumPrice(sumPriceBig);

        //**************************创建订单**************************
        long createOrderTime = System.currentTimeMillis();
        // The order is created with the free-get payment config code and the ids of the saved
        // address, user and member.
        log.info("正在创建订单 memberId {}", memberVo.getMember().getId());
        //返回内容
        Map<?, ?> resMap = orderMainApi.createOrder(tempOrderVo, memberAddress.getId(), memberVo.getUser().getId(), memberVo.getMember().getId(), PaymentConfigDto.PAYMENT_CONFIG_CODE_FREE_GET);
        log.info("创建订单 耗时 {} ms, memberId {}, api结果 {}", System.currentTimeMillis() - createOrderTime, memberVo.getMember().getId(), JSON.toJSONString(resMap));

        //**************************  已创建订单  **************************
        if (!"error".equals(resMap.get("status"))) {
            // Any status other than "error", including a missing one, counts as created. The data
            // must then hold a non-empty sucOrderList.
            Map<?, ?> resData = (Map<?, ?>) resMap.get("data");
            if (Lang.isEmpty(resData) || Lang.isEmpty(resData.get("sucOrderList"))) {
                log.info("创建订单失败 memberId {}", memberVo.getMember().getId());
                return new BaseResponse<>("error", "请联系样例商城客服专线 400-000-0000");
            }
            List<OrderMainDto> sucOrders = (List<OrderMainDto>) resData.get("sucOrderList");
            // Exactly one successful order is accepted. With more than one, an error is returned
            // and none of those orders is cancelled here.
            if (sucOrders.size() != 1) {
                log.info("订单数量异常 memberId {}", memberVo.getMember().getId());
                return new BaseResponse<>("error", "请联系样例商城客服专线 400-000-0000");
            }
            OrderMainDto orderMain = sucOrders.get(0);
            // 预占库存
            long preemptionStockTime = System.currentTimeMillis();
            log.info("正在预占库存 memberId {}, 订单号 {}", memberVo.getMember().getId(), orderMain.getOrderNo());
            // Stock is reserved for the single created order. The reply must contain returnCode,
            // because calling toString on a missing value throws.
            Map<String, Object> returnMap = orderMainApi.occupyStock(orderMain);
            log.info("预占库存耗时 {} ms, memberId {}, 订单号 {}, 结果 {}", System.currentTimeMillis() - preemptionStockTime, memberVo.getMember().getId(), orderMain.getOrderNo(), JSON.toJSONString(returnMap));

            String returnCode = returnMap.get("returnCode").toString();
            // 预占库存失败
            if (!"success".equals(returnCode)) {
                log.info("预占库存失败 memberId {}, 订单号 {}, returnCode = {}", memberVo.getMember().getId(), orderMain.getOrderNo(), returnCode);
                // This is the only branch that cancels the order, using the ERROR type, before it
                // returns.
                orderMainApi.cancelOrder(orderMain.getOrderNo(), OrderMainApi.CancelOrderType.ERROR);
                return new BaseResponse<>("error", "请联系样例商城客服专线 400-000-0000");
            }
            // After a successful reservation the order's payment record is set to status "1" and
            // the order is confirmed. The results of neither call are checked.
            log.info("预占库存成功, memberId {}, 订单号 {}, returnCode = {}", memberVo.getMember().getId(), orderMain.getOrderNo(), returnCode);
            // 更新支付表的支付状态
            paymentApi.updatePaymentStatus(orderMain.getPaymentId(), "1");
            // 确认订单
            long confirmTime = System.currentTimeMillis();
            log.info("正在确认订单, memberId {}, 订单号 {}", memberVo.getMember().getId(), orderMain.getOrderNo());
            orderMainApi.confirmOrder(orderMain.getOrderNo());
            log.info("确认订单耗时 {} ms, memberId {}, 订单号 {}", System.currentTimeMillis() - confirmTime, memberVo.getMember().getId(), orderMain.getOrderNo());

            // On success the response data is the order number.
            return new BaseResponse<>(true, "请求成功", orderMain.getOrderNo());
        }

        log.info("创建订单失败 memberId {}", memberVo.getMember().getId());
        // Reached when createOrder reports status "error".
        return new BaseResponse<>("error", "请联系样例商城客服专线 400-000-0000");
    }
    /**
     * Looks for the fashion whose product code equals the goods sku. The goods' own fashion is
     * checked first, then the fashions of its product. The result is an empty list when the goods
     * or a match is missing; otherwise it holds one entry with count 1.
     */
    @Override
    public List<FashionDetailVo> getFashionDetailVoListByGoodsId(String goodsId) {
        List<FashionDetailVo> fashionDetailVoList  = new ArrayList<>(16);
        ProductFashion productFashion = null;
        Goods goodsPO = goodsRepos.findOne(goodsId);
        if (!Lang.isEmpty(goodsPO)) {
            if (!Lang.isEmpty(goodsPO.getProductFashion()) && goodsPO.getSku().equals(goodsPO.getProductFashion().getProductCode())) {
                productFashion = goodsPO.getProductFashion();
            } else if (!Lang.isEmpty(goodsPO.getProduct())) {
                List<ProductFashion> productFashions = goodsPO.getProduct().getProductFashions();
                if (!Lang.isEmpty(productFashions)) {
                    // A single-element list is checked directly against the sku.
                    if (productFashions.size() == 1 && goodsPO.getSku().equals(productFashions.get(0).getProductCode())) {
                        productFashion = productFashions.get(0);
                    } else {
                        // With several fashions, the first one whose code matches the sku is
                        // taken. For example, codes A, B and B with sku B pick the first B.
                        for (ProductFashion pf : productFashions) {
                            if (pf.getProductCode().equals(goodsPO.getSku())) {
                                productFashion = pf;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // With no match, productFashion stays null and the returned list is empty.
        if (!Lang.isEmpty(productFashion)) {
            FashionDetailVo fashionDetailVo = new FashionDetailVo();
            fashionDetailVo.setGoodsId(goodsId);
            fashionDetailVo.setCount(1);
            fashionDetailVo.setProductFashionId(productFashion.getId());
            fashionDetailVoList.add(fashionDetailVo);
        }
        return fashionDetailVoList;
    }
}

/*
 * Declares the contract for the activity order flow: turning a goods id into fashion detail
 * entries, and placing an order that checks stock, saves the delivery address, creates the order,
 * reserves its stock and confirms it.
 */
package activities.web.service;

import cart.api.vo.FashionDetailVo;
import cart.api.vo.TempOrderVo;

import java.util.List;

import member.api.dto.shop.MemberAddressDto;
import member.api.vo.MemberVo;

import sinomall.global.common.response.BaseResponse;

public interface ActivitiesService {
    /**
     * 递单: 查询库存, 保存收货地址, 创建订单, 预占库存并确认订单
     */
    BaseResponse<String> makeOrder(TempOrderVo tempOrderVo, MemberAddressDto memberAddressDto, MemberVo memberVo, List<FashionDetailVo> fashionDetailVoList, String areaCode);

    /**
     * 转换 ----> 返回fashionDetailVo对象
     */
    List<FashionDetailVo> getFashionDetailVoListByGoodsId(String goodsId);
}

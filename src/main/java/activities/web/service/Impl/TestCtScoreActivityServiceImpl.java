/*
 * Places one activity order for a member. It loads the activity definition through a one-day Redis
 * cache, validates the request and the member's eligibility, then blocks repeats with a
 * per-request Redis flag and a per-member Redisson lock. While holding the lock it rejects members
 * who already have an effective order in the activity. It then resolves the goods' fashion details
 * through a ten-minute cache, asks the order service for a temporary order, and tags the order's
 * first item with the activity id. Finally it hands everything to ActivitiesService.makeOrder.
 * Everything shared across calls lives in Redis: the two cache entries and the two lock keys.
 */
package activities.web.service.Impl;

import activities.api.ActivityGoodsApi;
import activities.vo.ActivityInfoVO;
import activities.web.req.ct.score.activity.TestMakeOrderReq;
import activities.web.service.ActivitiesService;
import activities.web.service.ActivityDefinitionService;
import activities.web.service.TestCtScoreActivityService;

import cart.api.OrderMainApi;
import cart.api.vo.FashionDetailVo;
import cart.api.vo.TempOrderVo;

import com.alibaba.fastjson.JSON;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import member.api.MemberApi;
import member.api.dto.core.CoreUserDto;
import member.api.dto.shop.MemberAddressDto;
import member.api.vo.MemberVo;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.BoundValueOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

import sinomall.global.common.response.BaseResponse;

import utils.Lang;

@Service
public class TestCtScoreActivityServiceImpl implements TestCtScoreActivityService {

    private static final Logger log = LoggerFactory.getLogger(TestCtScoreActivityServiceImpl.class);

    /**
     * Together with activityCode this selects which activity definition is loaded; it is also
     * passed to temporary order creation.
     */
    @Value("${organization.code}")
    private String organizationCode;

    @Value("${ct-score.activity.code}")
    private String activityCode;

    @MotanReferer
    private OrderMainApi orderMainApi;

    @MotanReferer
    private MemberApi memberApi;

    @MotanReferer
    private ActivityGoodsApi activityGoodsApi;

    private final ActivitiesService activitiesService;

    /**
     * Raw template: cached values are read back by casting, so its serializer has to return
     * ActivityInfoVO and List<FashionDetailVo> objects as stored.
     */
    private final RedisTemplate redisTemplate;

    private final RedissonClient redisClient;

    private final ActivityDefinitionService activityDefinitionService;

    /**
     * One key for the whole service, so every request shares a single cached activity until the
     * one-day expiry.
     */
    private static final String ACTIVITY_INFO_CACHE_KEY = "ACTIVITY-WEB:CT-SCORE:ACTIVITY-INFO";

    /**
     * The goodsId is appended, giving one cache entry per goods.
     */
    private static final String FASHION_DETAIL_VO_LIST_BY_GOODS_ID_CACHE_KEY_PREFIX = "ACTIVITY-WEB:CT-SCORE:FASHION-DETAIL-VOS:GOODS-ID:";

    /**
     * The suffix is memberId, an underscore, then requestId, so equal request ids from different
     * members use different keys.
     */
    private static final String TEST_MAKE_ORDER_LOCK_REQUEST_KEY_PREFIX = "CT-SCORE-ACTIVITY:TEST:MAKE-ORDER:REQUEST-ID:";

    /**
     * The suffix is the memberId alone, so every request from one member contends for the same
     * lock.
     */
    private static final String TEST_MAKE_ORDER_LOCK_USER_KEY_PREFIX = "CT-SCORE-ACTIVITY:TEST:MAKE-ORDER:MEMBER-ID:";

    @Autowired
    public TestCtScoreActivityServiceImpl(ActivitiesService activitiesService, RedisTemplate redisTemplate, RedissonClient redisClient, ActivityDefinitionService activityDefinitionService) {
        this.activitiesService = activitiesService;
        this.redisTemplate = redisTemplate;
        this.redisClient = redisClient;
        this.activityDefinitionService = activityDefinitionService;
    }

    @Override
    public BaseResponse<String> testMakeOrder(TestMakeOrderReq testMakeOrderReq) {
        // The cache is read before the request is validated, so even a rejected request may
        // trigger a definition lookup; an empty lookup is not cached and is retried on the next
        // call.
        BoundValueOperations activityInfoCache = redisTemplate.boundValueOps(ACTIVITY_INFO_CACHE_KEY);
        ActivityInfoVO activityInfoVO = (ActivityInfoVO) activityInfoCache.get();
        if (Lang.isEmpty(activityInfoVO)) {
            activityInfoVO = activityDefinitionService.getActivityData(organizationCode, activityCode);
            if (!Lang.isEmpty(activityInfoVO)) {
                activityInfoCache.set(activityInfoVO, 1, TimeUnit.DAYS);
            }
        }
        if (Lang.isEmpty(testMakeOrderReq) || Lang.isEmpty(testMakeOrderReq.getRequestId())) {
            return new BaseResponse("error", "请求参数 [requestId] - 请求 id 不能为空");
        }
        if (Lang.isEmpty(testMakeOrderReq.getGoodsId())) {
            return new BaseResponse("error", "请求参数 [goodsId] - 用户 goodsId 不能为空");
        }
        if (Lang.isEmpty(testMakeOrderReq.getMemberId())) {
            return new BaseResponse("error", "请求参数 [memberId] - 用户 memberId 不能为空");
        }
        // This is checked after the parameters, so missing parameters are reported before an
        // unavailable activity.
        if (Lang.isEmpty(activityInfoVO)) {
            log.error("无法获取活动数据");
            return new BaseResponse("info", "活动数据获取失败, 请稍后再试");
        }

        long memberVoTime = System.currentTimeMillis();
        MemberVo memberVo = memberApi.getMemberInfo(testMakeOrderReq.getMemberId());
        log.info("查询 memberVO 耗时 {} ms, memberId {}", (System.currentTimeMillis() - memberVoTime), testMakeOrderReq.getMemberId());
        // Only members whose user type equals the activity user type may take part.
        if (Lang.isEmpty(memberVo) || !CoreUserDto.USER_TYPE_CT_SCORE_ACTIVITY.equals(memberVo.getUser().getUserType())) {
            log.error("无效的 memberId {}", testMakeOrderReq.getMemberId());
            return new BaseResponse("info", "您没有资格参与本次活动");
        }
        // 校验 goodsId
        if (activityInfoVO.getActivityGoodsVOs().stream().noneMatch(activityGoodsVo -> activityGoodsVo.getGoodsId().equals(testMakeOrderReq.getGoodsId()) && activityGoodsVo.getGiftClass().equals(memberVo.getUser().getSource()))) {
            log.warn("非法的 goodsId {}, memberId {}", testMakeOrderReq.getGoodsId(), testMakeOrderReq.getMemberId());
            return new BaseResponse("info", "您选择的商品无效, 请更换商品后");
        }

        // Example: memberId 42 and requestId abc give the key prefix followed by 42_abc.
        String requestLockKey = TEST_MAKE_ORDER_LOCK_REQUEST_KEY_PREFIX + testMakeOrderReq.getMemberId() + "_" + testMakeOrderReq.getRequestId();
        BoundValueOperations requestLocker = redisTemplate.boundValueOps(requestLockKey);
        // setIfAbsent is false when the key already exists. Because this method never deletes the
        // flag, a repeat of the same requestId is rejected for the whole 30-minute expiry, even
        // after the first call has finished.
        if (!requestLocker.setIfAbsent(true)) {
            log.error("用户重复请求拦截, memberId {}", testMakeOrderReq.getMemberId());
            return new BaseResponse("info", "您的请求正在处理, 请勿重复提交");
        }
        // The expiry is applied in a separate call after the flag is set.
        requestLocker.expire(30, TimeUnit.MINUTES);

        RLock userLocker = null;
        long orderTime = System.currentTimeMillis();
        try {
            long lockMemberTime = System.currentTimeMillis();
            String userLockKey = TEST_MAKE_ORDER_LOCK_USER_KEY_PREFIX + testMakeOrderReq.getMemberId();
            userLocker = redisClient.getLock(userLockKey);
            // Redisson's lock blocks until the lock is acquired and releases it automatically
            // after the three-minute lease. This serializes one member's orders across different
            // request ids, so the order-count check and the order creation cannot interleave.
            userLocker.lock(3, TimeUnit.MINUTES);
            if (!userLocker.isLocked()) {
                log.error("用户锁获取失败, memberId {}", testMakeOrderReq.getMemberId());
                return new BaseResponse("info", "您的请求正在处理, 请勿重复提交");
            }
            log.info("锁用户 memberId {}, 耗时 {} ms", memberVo.getMember().getId(), (System.currentTimeMillis() - lockMemberTime));
            long getEffectiveOrderCountTime = System.currentTimeMillis();
            // Any positive count of effective orders in this activity means the member has already
            // taken part.
            BigDecimal orderCount = activityGoodsApi.getEffectiveOrderCount(testMakeOrderReq.getMemberId(), activityInfoVO.getActivityId());
            log.info("查询用户有效订单耗时 {} ms, memberId {}", (System.currentTimeMillis() - getEffectiveOrderCountTime), memberVo.getMember().getId());
            if (orderCount.intValue() > 0) {
                log.info("用户已参与活动");
                return new BaseResponse("info", "您已参与活动");
            }

            long getFashionDetailVoListTime = System.currentTimeMillis();
            // Fashion details are only cached when non-empty, so a goods id with no data is
            // queried again on every call.
            BoundValueOperations fashionDetailVoListCache = redisTemplate.boundValueOps(FASHION_DETAIL_VO_LIST_BY_GOODS_ID_CACHE_KEY_PREFIX + testMakeOrderReq.getGoodsId());
            List<FashionDetailVo> fashionDetailVoList = (List<FashionDetailVo>) fashionDetailVoListCache.get();
            if (Lang.isEmpty(fashionDetailVoList)) {
                fashionDetailVoList = activitiesService.getFashionDetailVoListByGoodsId(testMakeOrderReq.getGoodsId());
                if (!Lang.isEmpty(fashionDetailVoList)) {
                    fashionDetailVoListCache.set(fashionDetailVoList, 10, TimeUnit.MINUTES);
                }
            }
            log.info("获取下单规格耗时 {} ms", (System.currentTimeMillis() - getFashionDetailVoListTime));
            if (Lang.isEmpty(fashionDetailVoList)) {
                log.error("下单失败 : goodsId {} 无法找到 ProductFashion 数据", testMakeOrderReq.getGoodsId());
                return new BaseResponse("info", "该商品无法购买, 请选择其他商品");
            }

            // The delivery address is built in code from fixed values; only the member comes from
            // memberVo. Its area code goes to temporary order creation and its town code to
            // makeOrder.
            MemberAddressDto address = new MemberAddressDto();
            address.setMember(memberVo.getMember());
            address.setUsername("测试人员");
            address.setPhone("13888888888");
            address.setDetailaddress("测试地址请勿发货");
            address.setAddressDetail("测试地址请勿发货");
            address.setProvinceCode("110000");
            address.setProvinceName("北京");
            address.setCityCode("110100");
            address.setCityName("北京");
            address.setAreaCode("110101");
            address.setAreaName("东城区");
            address.setTownCode("d8a15c70-9c8a-44b6-bc34-06b457ecfaaf");
            address.setTownName("内环到三环里");
            address.setEmail("test@test.com");

            long createTempOrderTime = System.currentTimeMillis();
            log.info("正在创建临时订单, memberId {}", testMakeOrderReq.getMemberId());
            // The temporary order is created from the resolved fashion details for this
            // organization and area.
            TempOrderVo tempOrder = orderMainApi.newTempOrderByFasions(fashionDetailVoList, organizationCode, address.getAreaCode());
            log.info("创建临时订单耗时 {} ms, memberId {}, 结果 {}", (System.currentTimeMillis() - createTempOrderTime), testMakeOrderReq.getMemberId(), JSON.toJSONString(tempOrder));
            // Only the first item of the first store carries the activity id. If the order has no
            // store or no item, the exception is caught below and a generic error is returned.
            tempOrder.getStoreList().get(0).getOrderItems().get(0).setActivityId(activityInfoVO.getActivityId());

            return activitiesService.makeOrder(tempOrder, address, memberVo, fashionDetailVoList, address.getTownCode());
        } catch (Exception e) {
            log.error("下单异常", e);
            return new BaseResponse("error", "请联系管理员或稍后重试");
        } finally {
            log.info("用户下单耗时 {} ms, memberId {}", (System.currentTimeMillis() - orderTime), testMakeOrderReq.getMemberId());
            // Unlocks whenever a lock object was obtained, which covers the early returns inside
            // the try as well as exceptions.
            if (!Lang.isEmpty(userLocker)) {
                userLocker.unlock();
            }
        }
    }
}

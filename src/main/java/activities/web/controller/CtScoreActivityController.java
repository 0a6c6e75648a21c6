/*
 * Serves the free-gift points activity. A page handler checks login, the activity window, earlier
 * participation and user type, then lists the gifts that match the user's source. A JSON endpoint
 * places the gift order. The activity definition is shared through one Redis key that only the
 * page handler fills, for one day, so the order endpoint replies "try later" until the page has
 * been loaded since the key expired or was cleared. Ordering is guarded twice: a Redis key per
 * member and requestId turns away resubmits, and a Redisson lock per member serializes the
 * participation check and order creation.
 */
package activities.web.controller;

import activities.api.ActivityGoodsApi;
import activities.vo.ActivityGoodsVo;
import activities.vo.ActivityInfoVO;
import activities.web.req.ct.score.activity.MakeOrderReq;
import activities.web.service.ActivitiesService;
import activities.web.service.ActivityDefinitionService;

import cart.api.OrderMainApi;
import cart.api.vo.FashionDetailVo;
import cart.api.vo.TempOrderVo;

import com.alibaba.fastjson.JSON;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import sinomall.global.common.response.BaseResponse;

import utils.Lang;
import utils.data.BeanMapper;

/**
 * 恒远送积分活动  控制层
 */
@Controller
public class CtScoreActivityController {

    private static final Logger log = LoggerFactory.getLogger(CtScoreActivityController.class);

    /**
     * motan 服务  订单服务接口
     */
    @MotanReferer
    private OrderMainApi orderMainApi;

    /**
     * motan 服务  活动接口
     */
    @MotanReferer
    private ActivityGoodsApi activityGoodsApi;

    /**
     * Untyped template holding the cached activity definition, the per-goods fashion lists and the
     * deduplication keys; values come back as Object and are cast by the callers.
     */
    private final RedisTemplate redisTemplate;
    private final ActivityDefinitionService activityDefinitionService;
    /**
     * Redisson client used only for the per-member order lock.
     */
    private final RedissonClient redisClient;
    private final ActivitiesService activitiesService;

    /**
     * Organization code, used both to load the activity definition and when the order service
     * builds the temporary order.
     */
    @Value("${organization.code}")
    private String organizationCode;

    /**
     * Code of the activity whose definition is loaded into the shared cache.
     */
    @Value("${ct-score.activity.code}")
    private String activityCode;

    /**
     * session key
     */
    private static final String MEMBER_ACTIVITY_ID = "MEMBER_ACTIVITY_ID";

    /**
     * 锁前缀
     */
    private static final String MAKE_ORDER_LOCK_REQUEST_KEY_PREFIX = "CT-SCORE-ACTIVITY:MAKE-ORDER:REQUEST-ID:";

    /**
     * 锁前缀
     */
    private static final String MAKE_ORDER_LOCK_USER_KEY_PREFIX = "CT-SCORE-ACTIVITY:MAKE-ORDER:MEMBER-ID:";

    /**
     * session key
     */
    private static final String MEMBER_VO_SESSION_KEY = "member_vo_json_itaiping";

    /**
     * 缓存key
     */
    private static final String ACTIVITY_INFO_CACHE_KEY = "ACTIVITY-WEB:CT-SCORE:ACTIVITY-INFO";
    /**
     * Prefix of the per-goods fashion list cache; the goodsId is appended, e.g. goods 1001 gives
     * the key ending GOODS-ID:1001.
     */
    private static final String FASHION_DETAIL_VO_LIST_BY_GOODS_ID_CACHE_KEY_PREFIX = "ACTIVITY-WEB:CT-SCORE:FASHION-DETAIL-VOS:GOODS-ID:";

    /**
     * 清除缓存参数
     */
    private static final String CLEAR_ACTIVITY_CACHE_KEY = "clearCache";

    /**
     * Constructor injection covers the Spring beans, while the two Motan referers are
     * field-injected.
     */
    @Autowired
    public CtScoreActivityController(RedisTemplate redisTemplate,
                                     ActivityDefinitionService activityDefinitionService,
                                     RedissonClient redisClient,
                                     ActivitiesService activitiesService) {
        this.redisTemplate = redisTemplate;
        this.activityDefinitionService = activityDefinitionService;
        this.redisClient = redisClient;
        this.activitiesService = activitiesService;
    }

    /**
     * 活动界面初始化
     */
    @RequestMapping("control.html")
    public String control(Map<String, Object> map,
                          HttpServletRequest request) {
        // Start time for the duration log in finally, which runs on every return path including
        // redirects.
        long methodStartTime = System.currentTimeMillis();
        log.info("### 恒远领取活动加载页面开始...");

        //清除活动缓存
        if (!Lang.isEmpty(request.getParameter(CLEAR_ACTIVITY_CACHE_KEY))) {
            redisTemplate.delete(ACTIVITY_INFO_CACHE_KEY);
            log.info("活动缓存清除成功");
        }

        try {
            // The member is kept in the session as a JSON string and parsed here; an empty result
            // means not logged in and redirects to the points login page.
            MemberVo memberVo = JSON.parseObject((String) request.getSession().getAttribute(MEMBER_VO_SESSION_KEY), MemberVo.class);
            if (Lang.isEmpty(memberVo)) {
                log.info("未登录跳转恒远登录页面");
                return "redirect:../score";
            }

            // Cache-aside read: on a miss the definition is loaded and stored for one day; an
            // empty load is not cached, so the next request tries again.
            BoundValueOperations activityInfoCache = redisTemplate.boundValueOps(ACTIVITY_INFO_CACHE_KEY);
            ActivityInfoVO activityInfoVO = (ActivityInfoVO) activityInfoCache.get();
            if (Lang.isEmpty(activityInfoVO)) {
                activityInfoVO = activityDefinitionService.getActivityData(organizationCode, activityCode);
                if (!Lang.isEmpty(activityInfoVO)) {
                    activityInfoCache.set(activityInfoVO, 1, TimeUnit.DAYS);
                }
            }
            Date currentTime = new Date();
            // With no activity at all the common page is shown without any status.
            if (Lang.isEmpty(activityInfoVO)) {
                log.info("当前没有活动数据");
                return "ctScoreActivity/common";
            }

            //活动未开始
            if (!Lang.isEmpty(activityInfoVO.getBeginTime()) &&
                    currentTime.before(activityInfoVO.getBeginTime())) {
                log.info("活动暂未开始");
                map.put("status", "HAS_NOT_STARTED");
                return "ctScoreActivity/common";
            }

            //活动已结束
            if (!Lang.isEmpty(activityInfoVO.getEndTime()) &&
                    currentTime.after(activityInfoVO.getEndTime())) {
                // After the end the common page gets no status key, the same as when no activity
                // exists.
                log.info("活动已结束");
                return "ctScoreActivity/common";
            }

            // A positive effective order count for this member and activity means they already
            // took part, and the common page shows SUCCESS.
            BigDecimal orderCount = activityGoodsApi.getEffectiveOrderCount(memberVo.getMember().getId(), activityInfoVO.getActivityId());
            if (orderCount.intValue() > 0) {
                log.info("用户已参与活动, memberId {}", memberVo.getMember().getId());
                map.put("status", "SUCCESS");
                return "ctScoreActivity/common";
            }

            // The activity id goes into the session before the user-type check, so it is set even
            // for users who are then redirected.
            request.getSession().setAttribute(
                    MEMBER_ACTIVITY_ID,
                    activityInfoVO.getActivityId()
            );

            List<ActivityGoodsVo> listActivityGoodsVo = null;
            // Only users of the activity's user type get the gift list; all others go back to the
            // login page.
            if (!CoreUserDto.USER_TYPE_CT_SCORE_ACTIVITY.equals(memberVo.getUser().getUserType())) {
                log.info("非法用户, userSource {}, memberId {}", memberVo.getUser().getSource(), memberVo.getMember().getId());
                return "redirect:../score";
            }
            // Gifts are kept when giftClass equals the user's source and are sorted by showIndex;
            // e.g. items (A,2), (A,1), (B,1) for source A give the A items with index 1 then 2.
            // With no match the list stays null.
            if (activityInfoVO.getActivityGoodsVOs().stream()
                    .anyMatch(activityGoodsVo -> activityGoodsVo.getGiftClass().equals(memberVo.getUser().getSource()))) {
                listActivityGoodsVo = activityInfoVO.getActivityGoodsVOs().stream()
                        .filter(activityGoodsVo -> activityGoodsVo.getGiftClass().equals(memberVo.getUser().getSource()))
                        .sorted(Comparator.comparing(ActivityGoodsVo::getShowIndex))
                        .collect(Collectors.toList());
            }

            map.put("listActivityGoodsVo", listActivityGoodsVo);
            return "ctScoreActivity/goodss";
        } catch (Exception e) {
            // Any failure while building the page falls back to the common page instead of an
            // error response.
            log.error("加载活动页面异常", e);
            return "ctScoreActivity/common";
        } finally {
            log.info("### 恒远领取活动加载总耗时 {} ms", System.currentTimeMillis() - methodStartTime);
        }
    }

    /**
     * The static result pages set only the status the common template shows; end.html sets none.
     */
    @RequestMapping("success.html")
    public String success(Map<String, Object> map) {
        map.put("status", "SUCCESS");
        return "ctScoreActivity/common";
    }

    @RequestMapping("end.html")
    public String end() {
        return "ctScoreActivity/common";
    }

    @RequestMapping("goods.html")
    public String goods() {
        // Renders the duanwu goods template without any model data.
        return "duanwu/goodss";
    }

    @RequestMapping("noBegin.html")
    public String noBegin(Map<String, Object> map) {
        map.put("status", "HAS_NOT_STARTED");
        return "ctScoreActivity/common";
    }


    /**
     * 恒远活动领取免费商品活动下单操作
     */
    @ResponseBody
    @RequestMapping("/ct-score-activity/order")
    public BaseResponse makeOrder(@RequestBody MakeOrderReq makeOrderReq, HttpServletRequest request) {
        // The checks run in a fixed order before any lock is taken: request fields, cached
        // activity, time window, login, user type and goods.
        log.info("恒远礼包领取活动请求下单 参数 {}", JSON.toJSONString(makeOrderReq));

        // The activity comes only from the cache filled by control; this endpoint never loads it,
        // so an expired or cleared key gives the "try later" reply.
        ActivityInfoVO activityInfoVO = (ActivityInfoVO) redisTemplate.boundValueOps(ACTIVITY_INFO_CACHE_KEY).get();
        MemberVo memberVo = JSON.parseObject((String) request.getSession().getAttribute(MEMBER_VO_SESSION_KEY), MemberVo.class);

        if (Lang.isEmpty(makeOrderReq) || Lang.isEmpty(makeOrderReq.getRequestId())) {
            log.error("请求id不能为空");
            return new BaseResponse("error", "请求参数 [requestId] 请求id 不能为空");
        }
        if (Lang.isEmpty(makeOrderReq.getGoodsId())) {
            log.error("未选择商品");
            return new BaseResponse("error", "请求参数 [goodsId] 商品id 不能为空");
        }
        if (Lang.isEmpty(activityInfoVO)) {
            log.error("无法获取活动数据");
            return new BaseResponse("info", "活动数据获取失败, 请稍后再试");
        }
        Date currentTime = new Date();
        if (!Lang.isEmpty(activityInfoVO.getBeginTime()) && currentTime.before(activityInfoVO.getBeginTime())) {
            log.info("活动暂未开始");
            return new BaseResponse("info", "活动暂未开始");
        }
        if (!Lang.isEmpty(activityInfoVO.getEndTime()) && currentTime.after(activityInfoVO.getEndTime())) {
            log.info("活动已结束");
            return new BaseResponse("info", "活动已结束");
        }
        if (Lang.isEmpty(memberVo)) {
            log.info("从 session 获取 memberVo 失败");
            return new BaseResponse("info", "登录失效, 请重新登录");
        }

        /** 校验用户资格及活动商品 */
        if (!CoreUserDto.USER_TYPE_CT_SCORE_ACTIVITY.equals(memberVo.getUser().getUserType())) {
            log.error("无效的用户, memberID {}", memberVo.getMember().getId());
            return new BaseResponse("info", "您没有资格参与本次活动");
        }
        // The goods must be an activity item whose giftClass matches the user's source, the same
        // rule that built the page list, so a goodsId meant for another source is rejected.
        if (activityInfoVO.getActivityGoodsVOs().stream()
                .noneMatch(activityGoodsVo -> activityGoodsVo.getGoodsId().equals(makeOrderReq.getGoodsId()) &&
                        activityGoodsVo.getGiftClass().equals(memberVo.getUser().getSource()))) {
            log.warn("非法的 goodsId {}, memberId {}", makeOrderReq.getGoodsId(), memberVo.getMember().getId());
            return new BaseResponse("info", "您选择的商品无效, 请更换商品后");
        }

        /** 请求幂等性处理 */
        String requestLockKey = MAKE_ORDER_LOCK_REQUEST_KEY_PREFIX + memberVo.getMember().getId() + "_" + makeOrderReq.getRequestId();
        // The dedup key joins member and requestId, e.g. member 42 with request abc gives a key
        // ending REQUEST-ID:42_abc; setIfAbsent fails when the key exists, so a resubmit with the
        // same requestId is turned away.
        BoundValueOperations requestLocker = redisTemplate.boundValueOps(requestLockKey);
        if (!requestLocker.setIfAbsent(true)) {
            log.error("用户重复请求拦截, memberId {}", memberVo.getMember().getId());
            return new BaseResponse("info", "您的请求正在处理, 请勿重复提交");
        }
        // The key only gets a 30-minute expiry and finally does not delete it, so the same
        // requestId stays rejected for that span even after the order ends.
        requestLocker.expire(30, TimeUnit.MINUTES);

        // Stays null until the lock is held, so finally unlocks only a lock this call took.
        RLock userLocker = null;
        long orderTime = System.currentTimeMillis();
        try {
            //获取用户锁
            String userLockKey = MAKE_ORDER_LOCK_USER_KEY_PREFIX + memberVo.getMember().getId();
            userLocker = redisClient.getLock(userLockKey);
            // Blocks until the per-member lock is free and leases it for 10 minutes, after which
            // Redisson frees it even if unlock is never reached; requests from one member with
            // different requestIds are serialized here.
            userLocker.lock(10, TimeUnit.MINUTES);
            if (!userLocker.isLocked()) {
                userLocker = null;
                log.error("用户锁获取失败, memberId {}", memberVo.getMember().getId());
                return new BaseResponse("info", "您的请求正在处理, 请勿重复提交");
            }

            // Rechecking participation under the lock means a second request for the same member
            // only checks after the first has released it.
            BigDecimal orderCount = activityGoodsApi.getEffectiveOrderCount(memberVo.getMember().getId(), activityInfoVO.getActivityId());
            if (orderCount.intValue() > 0) {
                log.info("用户已参与活动, memberId {}", memberVo.getMember().getId());
                return new BaseResponse("info", "您已参与活动");
            }

            //获取 ProductFashion
            BoundValueOperations fashionDetailVoListCache = redisTemplate.boundValueOps(FASHION_DETAIL_VO_LIST_BY_GOODS_ID_CACHE_KEY_PREFIX + makeOrderReq.getGoodsId());
            // Fashion details are cached per goodsId for 10 minutes; an empty lookup is not cached
            // and rejects the order.
            List<FashionDetailVo> fashionDetailVoList = (List<FashionDetailVo>) fashionDetailVoListCache.get();
            if (Lang.isEmpty(fashionDetailVoList)) {
                fashionDetailVoList = activitiesService.getFashionDetailVoListByGoodsId(makeOrderReq.getGoodsId());
                if (!Lang.isEmpty(fashionDetailVoList)) {
                    fashionDetailVoListCache.set(fashionDetailVoList, 10, TimeUnit.MINUTES);
                }
            }
            if (Lang.isEmpty(fashionDetailVoList)) {
                log.error("goodsId {} 无法找到 ProductFashion 数据", makeOrderReq.getGoodsId());
                return new BaseResponse("info", "该商品无法购买, 请选择其他商品");
            }

            //处理地址
            MemberAddressDto address = BeanMapper.map(makeOrderReq, MemberAddressDto.class);
            // The member on the address is taken from the session, while the other address fields
            // are mapped from the request.
            address.setMember(memberVo.getMember());
            // The finest region code is used: the town code when set, else the area code; e.g. an
            // empty town and area A1 give A1. With neither set, the address is rejected.
            String minAddressCode = Lang.isEmpty(address.getTownCode()) ? address.getAreaCode() : address.getTownCode();
            if (Lang.isEmpty(minAddressCode)) {
                log.error("地址数据有误, MemberAddress {}", JSON.toJSONString(address));
                return new BaseResponse("info", "您选择的地址暂不可用, 请更换其他地址");
            }

            //取得临时订单
            long createTempOrderTime = System.currentTimeMillis();
            log.info("正在创建临时订单, memberId {}", memberVo.getMember().getId());
            // The temporary order is built by the order service from the fashion list for this
            // organization and region.
            TempOrderVo tempOrder = orderMainApi.newTempOrderByFasions(fashionDetailVoList, organizationCode, minAddressCode);
            tempOrder.setBuyType(request);
            log.info("创建临时订单耗时 {} ms, memberId {}, 结果 {}",
                    System.currentTimeMillis() - createTempOrderTime, memberVo.getMember().getId(), JSON.toJSONString(tempOrder));

            //在首个订单项上标记活动id
            tempOrder.getStoreList().get(0).getOrderItems().get(0).setActivityId(activityInfoVO.getActivityId());
            // Only the first item of the first store carries the activity id; the activity service
            // then places the order and its response is returned unchanged.
            return activitiesService.makeOrder(tempOrder, address, memberVo, fashionDetailVoList, minAddressCode);
        } catch (Exception e) {
            // Any exception, including a failed remote call, becomes a generic error reply;
            // memberVo is non-null here because its empty case returned before the try.
            log.error("恒远活动商品免费领取下单异常, memberId {}", memberVo.getMember().getId(), e);
            return new BaseResponse("error", "请联系恒远客服专线 400-000-0000");
        } finally {
            // Runs on every exit after the lock attempt, including the early returns for an
            // existing order, missing fashion data or a bad address; the unlock happens only when
            // userLocker is non-null.
            log.info("用户下单耗时 {} ms, memberId {}", System.currentTimeMillis() - orderTime, memberVo.getMember().getId());
            //释放用户锁
            if (!Lang.isEmpty(userLocker)) {
                userLocker.unlock();
            }
        }
    }
}

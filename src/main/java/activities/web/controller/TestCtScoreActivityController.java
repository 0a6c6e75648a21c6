/*
 * Exposes a JSON endpoint that logs a test order request and hands it unchanged to the test
 * service, returning that service's response as the body. It performs none of the session, cache
 * or lock checks of the main order endpoint.
 */
package activities.web.controller;

import activities.web.req.ct.score.activity.TestMakeOrderReq;
import activities.web.service.TestCtScoreActivityService;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import sinomall.global.common.response.BaseResponse;

/**
 * 恒远送积分活动  测试下单 控制层
 */
@Controller
public class TestCtScoreActivityController {

    private static final Logger log = LoggerFactory.getLogger(TestCtScoreActivityController.class);

    private final TestCtScoreActivityService testCtScoreActivityService;

    @Autowired
    public TestCtScoreActivityController(TestCtScoreActivityService testCtScoreActivityService) {
        this.testCtScoreActivityService = testCtScoreActivityService;
    }

    /**
     * 指定用户以测试地址下单
     */
    @ResponseBody
    @RequestMapping("/ct-score-activity/test/order")
    public BaseResponse<String> testMakeOrder(@RequestBody TestMakeOrderReq testMakeOrderReq) {
        // The request is logged before the service call, so the input is recorded even when the
        // service throws.
        log.info("恒远礼包领取活动测试下单 参数 {}", JSON.toJSONString(testMakeOrderReq));
        return testCtScoreActivityService.testMakeOrder(testMakeOrderReq);
    }
}

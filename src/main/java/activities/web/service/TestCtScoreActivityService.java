/*
 * Declares one method that takes a TestMakeOrderReq and returns a BaseResponse carrying a String.
 */
package activities.web.service;

import activities.web.req.ct.score.activity.TestMakeOrderReq;

import sinomall.global.common.response.BaseResponse;

public interface TestCtScoreActivityService {

    public BaseResponse<String> testMakeOrder(TestMakeOrderReq testMakeOrderReq);

}

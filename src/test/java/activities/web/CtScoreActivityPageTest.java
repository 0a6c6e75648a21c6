/*
 * Drives the activity page /control.html and checks which view and status it returns. It covers
 * the gift list for an eligible member, the redirect to sign-in for a member who may not take
 * part, the not-started and ended pages, and the taken-part status after an order. It also shows
 * that the cached activity survives a database change until clearCache is passed, and that the
 * static status pages render. Most requests go through MockMvc. One goes through the running
 * server with TestRestTemplate, so the redirect is actually followed.
 */
package activities.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import activities.vo.ActivityGoodsVo;

import cart.api.vo.TempOrderItemVo;
import cart.api.vo.TempOrderStoreVo;
import cart.api.vo.TempOrderVo;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.web.servlet.ResultActions;

class CtScoreActivityPageTest extends StandInTestBase {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void showsTheMembersGiftsInShowOrder() throws Exception {
        // The model value is an untyped object. The cast relies on the page putting a list of
        // ActivityGoodsVo under listActivityGoodsVo.
        List<ActivityGoodsVo> gifts = (List<ActivityGoodsVo>) openPage(signedIn("m2"))
                .andExpect(view().name("ctScoreActivity/goodss"))
                .andExpect(content().string(Matchers.containsString("/ct-score-activity/order")))
                .andReturn().getModelAndView().getModel().get("listActivityGoodsVo");
        // containsExactly also checks order, so this line fixes both which gifts m2 sees and the
        // sequence g2, g1, g3.
        assertThat(gifts).extracting(ActivityGoodsVo::getGoodsId).containsExactly("g2", "g1", "g3");
    }

    @Test
    void sendsVisitorsWhoMayNotTakePartToSignIn() throws Exception {
        // through the real server, which follows the redirect to the sign-in page
        assertThat(restTemplate.getForObject("/control.html", String.class)).contains("name=\"memberId\"");
        // m6 has a valid session but is still redirected to ../score, the sign-in path.
        openPage(signedIn("m6")).andExpect(redirectedUrl("../score"));
    }

    @Test
    void showsTheStatusOutsideTheActivityTime() throws Exception {
        // This updates every activity row. A begin time far in the future keeps the activity not
        // started however late the test runs.
        jdbcTemplate.update("UPDATE activity_definition SET begin_time = '2098-01-01'");
        openPage(signedIn("m2")).andExpect(model().attribute("status", "HAS_NOT_STARTED"))
                .andExpect(content().string(Matchers.containsString("活动暂未开始")));

        jdbcTemplate.update("UPDATE activity_definition SET begin_time = '2020-01-01', end_time = '2021-01-01'");
        // clearCache makes the page reload the activity, so the new ended dates take effect.
        openPageClearingCache().andExpect(content().string(Matchers.containsString("活动已结束")));
        // the ended activity stays cached until clearCache
        jdbcTemplate.update("UPDATE activity_definition SET end_time = '2099-01-01'");
        // Without clearCache the page still sees the cached ended activity. It shows the common
        // status view even though the end date in the database is now in the future.
        openPage(signedIn("m2")).andExpect(view().name("ctScoreActivity/common"));
        openPageClearingCache().andExpect(view().name("ctScoreActivity/goodss"));
    }

    private ResultActions openPageClearingCache() throws Exception {
        // Every call sends clearCache=1 with a fresh m2 session.
        return mockMvc.perform(get("/control.html").param("clearCache", "1").session(signedIn("m2")));
    }

    @Test
    void showsTakenPartToAMemberWhoOrdered() throws Exception {
        TempOrderItemVo item = new TempOrderItemVo();
        item.setActivityId("act1");
        TempOrderStoreVo group = new TempOrderStoreVo();
        group.setOrderItems(List.of(item));
        TempOrderVo tempOrder = new TempOrderVo();
        tempOrder.setStoreList(List.of(group));
        REMOTE.createOrder(tempOrder, null, "u5", "m5", null);
        openPage(signedIn("m5")).andExpect(model().attribute("status", "SUCCESS"));
    }

    @Test
    void statusPagesRender() throws Exception {
        // These pages are requested without any session.
        mockMvc.perform(get("/success.html")).andExpect(content().string(Matchers.containsString("您已参与活动")));
        mockMvc.perform(get("/noBegin.html")).andExpect(content().string(Matchers.containsString("活动暂未开始")));
        mockMvc.perform(get("/end.html")).andExpect(content().string(Matchers.containsString("活动已结束")));
        mockMvc.perform(get("/goods.html")).andExpect(content().string(Matchers.containsString("端午活动")));
    }
}

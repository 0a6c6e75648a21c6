package activities.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.math.BigDecimal;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import standin.RemoteServices;

class CtScoreActivityOrderTest extends StandInTestBase {

    private ResultActions order(MockHttpSession session, String requestId, String goodsId) throws Exception {
        // The address part of the body is fixed. Only requestId and goodsId change between calls.
        return postJson("/ct-score-activity/order", session, "{\"requestId\":\"" + requestId + "\",\"goodsId\":\"" + goodsId
                + "\",\"username\":\"张三\",\"phone\":\"13900000000\",\"areaCode\":\"110101\",\"detailaddress\":\"一号\"}");
    }

    @Test
    void signedInMemberTakesOneGift() throws Exception {
        MockHttpSession session = signedIn("m1");
        openPage(session);
        // The stock of pf1 is read before ordering so the check below can expect exactly one unit
        // fewer: 10 before means 9 after.
        int stock = REMOTE.stock.get("pf1");

        String answer = order(session, UUID.randomUUID().toString(), "g1")
                .andExpect(jsonPath("$.success").value(true)).andReturn().getResponse().getContentAsString();
        RemoteServices.Order order = REMOTE.orders.get(JsonPath.<String>read(answer, "$.data"));
        assertEquals("CONFIRMED", order.status);
        assertEquals("13900000000", REMOTE.addresses.get(order.addressId).getPhone());
        assertEquals(new BigDecimal("47.60"), order.needPayPrice);
        assertEquals(stock - 1, REMOTE.stock.get("pf1"));

        // A fresh request id rules out the repeat-request check, so this refusal comes from the
        // member having already taken part.
        order(session, UUID.randomUUID().toString(), "g1").andExpect(jsonPath("$.message").value("您已参与活动"));
    }

    @Test
    void refusesMissingFieldsAndGiftsOfAnotherSource() throws Exception {
        MockHttpSession session = signedIn("m2");
        openPage(session);
        order(session, "", "g1").andExpect(jsonPath("$.message").value("请求参数 [requestId] 请求id 不能为空"));
        order(session, UUID.randomUUID().toString(), "").andExpect(jsonPath("$.message").value("请求参数 [goodsId] 商品id 不能为空"));
        order(session, UUID.randomUUID().toString(), "g4").andExpect(jsonPath("$.message").value("您选择的商品无效, 请更换商品后"));
    }

    @Test
    void refusesOrdersOnceTheCachedActivityHasEnded() throws Exception {
        // The activity is ended in the database before the page is opened. The activity the page
        // caches is therefore already ended when the order arrives.
        jdbcTemplate.update("UPDATE activity_definition SET end_time = ? WHERE id = ?", "2021-01-01 00:00:00", "act1");
        MockHttpSession session = signedIn("m2");
        openPage(session);
        order(session, UUID.randomUUID().toString(), "g2").andExpect(jsonPath("$.message").value("活动已结束"));
    }

    @Test
    void refusesGiftsOutOfStockAndRepeatedRequests() throws Exception {
        MockHttpSession session = signedIn("m3");
        openPage(session);
        String requestId = UUID.randomUUID().toString();
        order(session, requestId, "g3").andExpect(jsonPath("$.message").value("您选择商品该地区库存不足, 请更换商品或收获地址"));
        // The same request id as the failed attempt is refused as a repeat, so a failed order
        // still uses up its request id.
        order(session, requestId, "g3").andExpect(jsonPath("$.message").value("您的请求正在处理, 请勿重复提交"));
    }
}

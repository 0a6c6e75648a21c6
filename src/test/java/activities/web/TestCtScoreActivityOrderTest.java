package activities.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import standin.RemoteServices;

class TestCtScoreActivityOrderTest extends StandInTestBase {

    private ResultActions testOrder(String requestId, String goodsId, String memberId) throws Exception {
        // Each request uses a new empty session, so these orders pass without any signed-in
        // member.
        return postJson("/ct-score-activity/test/order", new MockHttpSession(),
                "{\"requestId\":\"" + requestId + "\",\"goodsId\":\"" + goodsId + "\",\"memberId\":\"" + memberId + "\"}");
    }

    @Test
    void ordersForTheGivenMemberWithTheTestAddress() throws Exception {
        String answer = testOrder(UUID.randomUUID().toString(), "g2", "m4")
                .andExpect(jsonPath("$.success").value(true)).andReturn().getResponse().getContentAsString();
        RemoteServices.Order order = REMOTE.orders.get(JsonPath.<String>read(answer, "$.data"));
        assertEquals("m4", order.memberId);
        // The request carries no address, so the recipient name must come from the endpoint's test
        // address.
        assertEquals("测试人员", REMOTE.addresses.get(order.addressId).getUsername());
    }

    @Test
    void refusesMissingFieldsAndUnknownMembers() throws Exception {
        // Each of these requests leaves out exactly one field, so each message names the field
        // that was checked.
        testOrder("", "g2", "m4").andExpect(jsonPath("$.message").value("请求参数 [requestId] - 请求 id 不能为空"));
        testOrder("r", "", "m4").andExpect(jsonPath("$.message").value("请求参数 [goodsId] - 用户 goodsId 不能为空"));
        testOrder("r", "g2", "").andExpect(jsonPath("$.message").value("请求参数 [memberId] - 用户 memberId 不能为空"));
        // All fields are present, but nobody is not a known member, so this refusal concerns
        // eligibility rather than input.
        testOrder("r", "g2", "nobody").andExpect(jsonPath("$.message").value("您没有资格参与本次活动"));
    }
}

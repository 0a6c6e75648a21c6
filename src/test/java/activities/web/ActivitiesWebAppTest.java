package activities.web;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import activities.web.controller.CtScoreActivityController;
import activities.web.controller.StartActivityController;
import activities.web.controller.TestCtScoreActivityController;
import activities.web.service.ActivitiesService;
import activities.web.service.TestCtScoreActivityService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

class ActivitiesWebAppTest extends StandInTestBase {

    @Autowired
    private CtScoreActivityController ctScoreActivityController;
    @Autowired
    private StartActivityController startActivityController;
    @Autowired
    private TestCtScoreActivityController testCtScoreActivityController;
    @Autowired
    private ActivitiesService activitiesService;
    @Autowired
    private TestCtScoreActivityService testCtScoreActivityService;

    @Test
    void startsWithControllersServicesAndRemoteServicesJoined() {
        // This controller is only checked for existence, because none of its remote fields are
        // listed.
        assertNotNull(testCtScoreActivityController);
        assertJoined(ctScoreActivityController, "orderMainApi", "activityGoodsApi");
        assertJoined(startActivityController, "activityConfigurationApi");
        // Fields are looked up by name through reflection, so renaming a @MotanReferer field means
        // updating these strings.
        assertJoined(activitiesService, "productFashionApi", "memberAddressApi", "orderMainApi", "paymentApi");
        assertJoined(testCtScoreActivityService, "orderMainApi", "memberApi", "activityGoodsApi");
    }

    @Test
    void startActivityStartsTheOrganizationsActivity() throws Exception {
        mockMvc.perform(get("/startActivity").param("organizationCode", "ORG-X"))
                .andExpect(content().string("success startActivity"));
        assertTrue(REMOTE.startedOrganizations.contains("ORG-X"));
    }

    /**
     * A null field fails the test with its own name as the message, which shows which referer was
     * not joined.
     */
    private static void assertJoined(Object bean, String... motanRefererFields) {
        for (String field : motanRefererFields) {
            assertNotNull(ReflectionTestUtils.getField(bean, field), field);
        }
    }
}

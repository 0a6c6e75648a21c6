package activities.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import standin.RemoteServices;

/**
 * The app against Redis, MariaDB (with the sample rows) and the remote-services stand-in, started here.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "motan.registry.address=localhost:18002")
@AutoConfigureMockMvc
@Sql("file:stubs/sample-data.sql")
public abstract class StandInTestBase {

    protected static final RemoteServices REMOTE;

    static {
        try {
            REMOTE = new RemoteServices("stubs/remote-data.json").export(18002);
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception, so the failure is wrapped.
            // The class then fails to load and every test that uses it errors.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    private RedisTemplate redisTemplate;

    @BeforeEach
    void clearActivityCache() {
        // This key must match the one the app caches the activity under. Otherwise an activity
        // changed by an earlier test would leak into the next one.
        redisTemplate.delete("ACTIVITY-WEB:CT-SCORE:ACTIVITY-INFO");
    }

    /** a session as the sign-in page leaves it */
    protected static MockHttpSession signedIn(String memberId) {
        MockHttpSession session = new MockHttpSession();
        session.setAttribute("member_vo_json_itaiping", JSON.toJSONString(REMOTE.getMemberInfo(memberId)));
        return session;
    }

    protected ResultActions openPage(MockHttpSession session) throws Exception {
        return mockMvc.perform(get("/control.html").session(session));
    }

    protected ResultActions postJson(String path, MockHttpSession session, String json) throws Exception {
        return mockMvc.perform(post(path).session(session).contentType(MediaType.APPLICATION_JSON).content(json));
    }
}

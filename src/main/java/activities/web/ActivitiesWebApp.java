/*
 * Starts the Spring Boot application and then switches on the Motan registry heartbeat.
 */
package activities.web;

import com.weibo.api.motan.common.MotanConstants;
import com.weibo.api.motan.util.MotanSwitcherUtil;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ActivitiesWebApp {

    public static void main(String[] args) {
        // The heartbeat switch is set only after run returns, when the context and its Motan
        // services are built.
        SpringApplication.run(ActivitiesWebApp.class, args);
        //开启 motan 心跳
        MotanSwitcherUtil.setSwitcherValue(MotanConstants.REGISTRY_HEARTBEAT_SWITCHER, true);
    }

}

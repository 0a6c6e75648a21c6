/*
 * Exposes /startActivity, which passes the organizationCode request parameter to the remote
 * activity configuration service over Motan.
 */
package activities.web.controller;

import activities.api.ActivityConfigurationApi;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class StartActivityController {

    @MotanReferer
    ActivityConfigurationApi activityConfigurationApi;

    @RequestMapping("/startActivity")
    @ResponseBody
    public String startActivity(String organizationCode){
        activityConfigurationApi.startActivity(organizationCode);
        // This fixed text is the reply whenever the remote call returns without throwing.
        return "success startActivity";
    }
}

// Stand-in for the mall's sign-in page "../score" (another program): signs a member in by member id
// alone, looking the member up through MemberApi, and sends it on to control.html.
package activities.web.standin;

import com.alibaba.fastjson.JSON;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import member.api.MemberApi;
import member.api.vo.MemberVo;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import utils.Lang;

@Controller
public class ScoreSignInController {

    @MotanReferer
    private MemberApi memberApi;

    @ResponseBody
    @RequestMapping(value = "/score", produces = "text/html;charset=UTF-8")
    public String score(String memberId, HttpServletRequest request, HttpServletResponse response) throws IOException {
        MemberVo memberVo = Lang.isEmpty(memberId) ? null : memberApi.getMemberInfo(memberId);
        if (memberVo == null) {
            return "<form>memberId <input name=\"memberId\"> <button>登录</button></form>";
        }
        request.getSession().setAttribute("member_vo_json_itaiping", JSON.toJSONString(memberVo));
        response.sendRedirect("control.html");
        return null;
    }
}

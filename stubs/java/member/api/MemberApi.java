// Stand-in for the mall's member service interface (remote, over Motan).
package member.api;

import member.api.vo.MemberVo;

public interface MemberApi {

    /** the member with its user; null when unknown */
    MemberVo getMemberInfo(String memberId);
}

// Stand-in for the mall's signed-in member view (outside code that cannot be had here).
package member.api.vo;

import java.io.Serializable;

import member.api.dto.core.CoreUserDto;
import member.api.dto.shop.MemberDto;

public class MemberVo implements Serializable {

    private MemberDto member;
    private CoreUserDto user;

    public MemberDto getMember() { return member; }
    public void setMember(MemberDto member) { this.member = member; }
    public CoreUserDto getUser() { return user; }
    public void setUser(CoreUserDto user) { this.user = user; }
}

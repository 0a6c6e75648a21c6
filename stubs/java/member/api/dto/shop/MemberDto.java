// Stand-in for the mall's member (outside code that cannot be had here).
package member.api.dto.shop;

import java.io.Serializable;

public class MemberDto implements Serializable {

    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}

// Stand-in for the mall's user account (outside code that cannot be had here).
package member.api.dto.core;

import java.io.Serializable;

public class CoreUserDto implements Serializable {

    /** users who may take part in the free-gift activity */
    public static final String USER_TYPE_CT_SCORE_ACTIVITY = "CT_SCORE_ACTIVITY";

    private String id;
    private String userType;
    private String source;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
}

// Stand-in for the mall's activity definition entity (outside code that cannot be had here).
package activities.model;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

@Entity
public class ActivityDefinition {

    @Id
    private String id;
    private String organizationCode;
    private String activityCode;
    private Date beginTime;
    private Date endTime;

    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "activity_id")
    private List<ActivityGoods> activityGoods;

    public String getId() { return id; }
    public Date getBeginTime() { return beginTime; }
    public Date getEndTime() { return endTime; }
    public List<ActivityGoods> getActivityGoods() { return activityGoods; }
}

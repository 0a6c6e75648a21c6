// Stand-in for the mall's activity value object (outside code that cannot be had here).
package activities.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ActivityInfoVO implements Serializable {

    private String activityId;
    private Date beginTime;
    private Date endTime;
    private List<ActivityGoodsVo> activityGoodsVOs;

    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
    public Date getBeginTime() { return beginTime; }
    public void setBeginTime(Date beginTime) { this.beginTime = beginTime; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    public List<ActivityGoodsVo> getActivityGoodsVOs() { return activityGoodsVOs; }
    public void setActivityGoodsVOs(List<ActivityGoodsVo> activityGoodsVOs) { this.activityGoodsVOs = activityGoodsVOs; }
}

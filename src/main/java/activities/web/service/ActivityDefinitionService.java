package activities.web.service;

import activities.vo.ActivityInfoVO;

/**
 * 活动定义查询
 */
public interface ActivityDefinitionService {

    /**
     * 查询机构的活动及活动商品, 没有该活动时返回 null
     */
    ActivityInfoVO getActivityData(String organizationCode, String activityCode);
}

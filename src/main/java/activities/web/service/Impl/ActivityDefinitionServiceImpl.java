/*
 * Finds one activity definition by organization code and activity code and copies it into an
 * ActivityInfoVO. The copy holds the id, the begin and end times, and each activity gift mapped to
 * an ActivityGoodsVo. When nothing matches, it logs both codes and returns null, so every caller
 * must handle null.
 */
package activities.web.service.Impl;

import activities.model.ActivityDefinition;
import activities.model.repository.ActivityDefinitionRepos;
import activities.vo.ActivityGoodsVo;
import activities.vo.ActivityInfoVO;
import activities.web.service.ActivityDefinitionService;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import utils.Lang;
import utils.data.BeanMapper;

@Service
public class ActivityDefinitionServiceImpl implements ActivityDefinitionService {

    private static final Logger log = LoggerFactory.getLogger(ActivityDefinitionServiceImpl.class);

    private final ActivityDefinitionRepos activityDefinitionRepos;

    @Autowired
    public ActivityDefinitionServiceImpl(ActivityDefinitionRepos activityDefinitionRepos) {
        this.activityDefinitionRepos = activityDefinitionRepos;
    }

    @Override
    public ActivityInfoVO getActivityData(String organizationCode, String activityCode) {
        ActivityDefinition definition = activityDefinitionRepos.findByOrganizationCodeAndActivityCode(organizationCode, activityCode);
        if (Lang.isEmpty(definition)) {
            log.info("活动不存在, organizationCode {}, activityCode {}", organizationCode, activityCode);
            // A null result stands for "no such activity" and is not an error. The caller decides
            // what to show.
            return null;
        }
        ActivityInfoVO activityInfoVO = new ActivityInfoVO();
        activityInfoVO.setActivityId(definition.getId());
        activityInfoVO.setBeginTime(definition.getBeginTime());
        activityInfoVO.setEndTime(definition.getEndTime());
        // The gifts keep the order of the definition's list, because nothing is sorted here. Any
        // display order has to be applied later.
        activityInfoVO.setActivityGoodsVOs(definition.getActivityGoods().stream()
                .map(activityGoods -> BeanMapper.map(activityGoods, ActivityGoodsVo.class))
                .collect(Collectors.toList()));
        return activityInfoVO;
    }
}

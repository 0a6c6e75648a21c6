// Stand-in for the mall's activity goods service interface (remote, over Motan).
package activities.api;

import java.math.BigDecimal;

public interface ActivityGoodsApi {

    /** the member's orders for the activity that are not cancelled */
    BigDecimal getEffectiveOrderCount(String memberId, String activityId);
}

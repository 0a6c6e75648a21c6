// Stand-in for the mall's goods stock service interface (remote, over Motan).
package goods.api;

import goods.vo.FashionIdAndCountVo;

import java.util.List;
import java.util.Map;

public interface ProductFashionApi {

    /** status, and data.noStockFlag: true when any fashion lacks the count asked for */
    Map queryFashionStockStatus(List<FashionIdAndCountVo> fashions, String areaCode, String realOrganizationId);
}

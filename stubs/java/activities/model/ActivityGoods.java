// Stand-in for the mall's activity gift entity (outside code that cannot be had here).
package activities.model;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ActivityGoods {

    @Id
    private String id;
    private String goodsId;
    private String giftClass;
    private Integer showIndex;

    public String getGoodsId() { return goodsId; }
    public String getGiftClass() { return giftClass; }
    public Integer getShowIndex() { return showIndex; }
}

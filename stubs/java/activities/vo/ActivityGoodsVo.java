// Stand-in for the mall's activity gift value object (outside code that cannot be had here).
package activities.vo;

import java.io.Serializable;

public class ActivityGoodsVo implements Serializable {

    private String goodsId;
    private String giftClass;
    private Integer showIndex;

    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getGiftClass() { return giftClass; }
    public void setGiftClass(String giftClass) { this.giftClass = giftClass; }
    public Integer getShowIndex() { return showIndex; }
    public void setShowIndex(Integer showIndex) { this.showIndex = showIndex; }
}

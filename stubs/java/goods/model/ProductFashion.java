// Stand-in for the mall's product fashion (a sellable variant) entity (outside code that cannot be had here).
package goods.model;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ProductFashion {

    @Id
    private String id;
    private String productCode;

    public String getId() { return id; }
    public String getProductCode() { return productCode; }
}

// Stand-in for the mall's goods entity (outside code that cannot be had here).
package goods.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Goods {

    @Id
    private String id;
    private String sku;
    @ManyToOne
    private ProductFashion productFashion;
    @ManyToOne
    private Product product;

    public String getSku() { return sku; }
    public ProductFashion getProductFashion() { return productFashion; }
    public Product getProduct() { return product; }
}

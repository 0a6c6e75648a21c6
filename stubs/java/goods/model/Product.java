// Stand-in for the mall's product entity (outside code that cannot be had here).
package goods.model;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

@Entity
public class Product {

    @Id
    private String id;
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "product_id")
    private List<ProductFashion> productFashions;

    public List<ProductFashion> getProductFashions() { return productFashions; }
}

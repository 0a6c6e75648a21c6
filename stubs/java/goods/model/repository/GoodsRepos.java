// Stand-in for the mall's goods repository (outside code that cannot be had here).
package goods.model.repository;

import goods.model.Goods;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GoodsRepos extends JpaRepository<Goods, String> {

    default Goods findOne(String id) {
        return findById(id).orElse(null);
    }
}

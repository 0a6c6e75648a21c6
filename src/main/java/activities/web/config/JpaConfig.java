/*
 * Points JPA entity scanning and Spring Data repository discovery at both the activity and goods
 * model packages, so entities and repositories from both are available.
 */
package activities.web.config;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EntityScan(basePackages = {"activities.model", "goods.model"})
@EnableJpaRepositories(basePackages = {"activities.model.repository", "goods.model.repository"})
public class JpaConfig {
}

// Stand-in for the mall's activity definition repository (outside code that cannot be had here).
package activities.model.repository;

import activities.model.ActivityDefinition;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ActivityDefinitionRepos extends JpaRepository<ActivityDefinition, String> {

    ActivityDefinition findByOrganizationCodeAndActivityCode(String organizationCode, String activityCode);
}

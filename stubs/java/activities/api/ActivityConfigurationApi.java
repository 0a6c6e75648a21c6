// Stand-in for the mall's activity configuration service interface (remote, over Motan).
package activities.api;

public interface ActivityConfigurationApi {

    void startActivity(String organizationCode);
}

/*
 * Provides an init method whose body performs no work when called.
 */
package activities.web.dev;

public class Dbinit {

    public void init() {
	}
}

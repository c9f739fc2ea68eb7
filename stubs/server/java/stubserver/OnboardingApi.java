/*
 * Part of the stand-in for the service's API: the reference lists of onboarding and the first profile of a new job seeker or employer (issue 9).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class OnboardingApi {
    private final DDStubServer server;
    private final Store store;

    OnboardingApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

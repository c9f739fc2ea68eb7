/*
 * Part of the stand-in for the service's API: the job seeker's job lists, search and job detail (issue 10).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class JobApi {
    private final DDStubServer server;
    private final Store store;

    JobApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

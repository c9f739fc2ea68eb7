/*
 * Part of the stand-in for the service's API: the job seeker's micro-resume and expected jobs (issue 13).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class ResumeApi {
    private final DDStubServer server;
    private final Store store;

    ResumeApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

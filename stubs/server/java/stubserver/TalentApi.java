/*
 * Part of the stand-in for the service's API: the employer's search for job seekers and their resumes (issue 15).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class TalentApi {
    private final DDStubServer server;
    private final Store store;

    TalentApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

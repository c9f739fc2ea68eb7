/*
 * Part of the stand-in for the service's API: the job seeker's mine tab, activeness, settings and help (issue 14).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class MineApi {
    private final DDStubServer server;
    private final Store store;

    MineApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

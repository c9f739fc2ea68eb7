/*
 * Part of the stand-in for the service's API: the employer's jobs, mine tab, profile and company (issue 16).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class EmployerApi {
    private final DDStubServer server;
    private final Store store;

    EmployerApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

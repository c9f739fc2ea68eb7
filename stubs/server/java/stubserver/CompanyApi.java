/*
 * Part of the stand-in for the service's API: the companies tab, company search and a company homepage (issue 12).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class CompanyApi {
    private final DDStubServer server;
    private final Store store;

    CompanyApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

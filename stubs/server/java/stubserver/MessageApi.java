/*
 * Part of the stand-in for the service's API: notifications, deliveries, talks and interviews (issue 17).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class MessageApi {
    private final DDStubServer server;
    private final Store store;

    MessageApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

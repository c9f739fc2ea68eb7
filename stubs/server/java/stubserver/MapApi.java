/*
 * Part of the stand-in for the service's API: jobs near a point, addresses (geocode, input tips) and cities (issue 11).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class MapApi {
    private final DDStubServer server;
    private final Store store;

    MapApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

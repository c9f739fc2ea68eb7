/*
 * Part of the stand-in for the service's API: wallet, orders, share accounts, invoices and VIP services (issue 18).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class WalletApi {
    private final DDStubServer server;
    private final Store store;

    WalletApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}

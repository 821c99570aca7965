// Stand-in of the app's backend: MiscRoutes.
package backend;

final class MiscRoutes {

    private MiscRoutes() {
    }

    static void register(BackendServer s) {
    }
}

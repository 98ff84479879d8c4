package backend;

import java.util.Base64;
import java.util.List;

/**
 * Part of the backend replacement: what the app asks before it connects to the chat server, its
 * IM password (Base64 of a new AES key, see ImServer) and the list of chat servers (this one).
 */
public class ImApi extends Api {

    ImApi(Store store, ImServer im) {
        super(store);
        on("GET", "im/password/_refresh", true, req ->
                ok(map("expire", 86400, "password", Base64.getEncoder().encodeToString(store.newImKey(req.user)))));
        on("GET", "im/servers", true, req ->
                page(List.of(map("ip", "127.0.0.1", "port", im.port())), 0, 1, null));
    }
}

package backend;

import java.util.ArrayList;

/**
 * Part of the backend replacement: the home feed and channels.
 */
public class HomeApi extends Api {

    HomeApi(Store store) {
        super(store);
        on("GET", "channel/home_page", true, req ->
                ok(new ArrayList<>(), map("profiles", new ArrayList<>(), "channels", new ArrayList<>())));
    }
}

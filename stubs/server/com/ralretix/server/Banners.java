// Backend stand-in for the app's Robolectric tests and start command, not the real server: the
// banner list (bannerListPath) of the other channels' home: for type 3 one banner per market index
// of Market's stock list, with no image link (the app shows its placeholder); none for other types.
package com.ralretix.server;

import static com.ralretix.server.StandInServer.map;

import com.ralretix.config.ApiUrls;
import com.ralretix.server.StandInServer.Request;
import java.util.ArrayList;
import java.util.List;

final class Banners {

    Banners(StandInServer server) {
        server.open("GET", ApiUrls.bannerListPath, this::list);
    }

    private Object list(Request r) {
        List<Object> list = new ArrayList<>();
        for (String[] s : Market.STOCKS) {
            if (s[2] == null && "3".equals(r.need("type"))) {
                list.add(map("link", null));
            }
        }
        return list;
    }
}

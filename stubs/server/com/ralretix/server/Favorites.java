// Backend stand-in for the app's Robolectric tests and start command, not the real server: a
// user's favourites in their order with their quotes, pinning one first, and the three market indices.
package com.ralretix.server;


import com.ralretix.config.ApiUrls;
import com.ralretix.server.StandInServer.Request;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Favorites {

    Favorites(StandInServer server) {
        server.route("GET", ApiUrls.favoriteStockListPath, this::list);
        server.route("POST", ApiUrls.topFavoriteStockPath, this::top);
        server.open("GET", ApiUrls.marketExponentPath, this::exponents);
    }

    private static Map<String, Object> quote(String[] s, Account a) {
        Map<String, Object> q = Market.quote(s, a);
        q.put("code", s[0]);
        return q;
    }

    private Object list(Request r) {
        List<Object> list = new ArrayList<>();
        for (String code : r.account.favorites) {
            list.add(quote(Market.stock(code), r.account));
        }
        return list;
    }

    /** The favourites given move to the front, in their order. */
    private Object top(Request r) {
        List<String> codes = new ArrayList<>(Arrays.asList(r.need("stockCodes").split(",")));
        codes.retainAll(r.account.favorites);
        r.account.favorites.removeAll(codes);
        r.account.favorites.addAll(0, codes);
        r.message = "已置顶";
        return null;
    }

    private Object exponents(Request r) {
        List<Object> list = new ArrayList<>();
        for (String[] s : Market.STOCKS) {
            if (s[2] == null) {
                list.add(quote(s, r.account));
            }
        }
        return list;
    }
}

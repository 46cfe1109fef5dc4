/*
 * Parses a URL query string into a key-value map and rebuilds links from it, chiefly to pull out
 * one parameter that itself holds a URL and re-attach the remaining parameters to it. Values are
 * kept as written, with no percent-decoding or encoding.
 */
package il.co.lorveto.sport5radio.utilities;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryMap extends HashMap<String, String> {

    private QueryMap() {
        super();
    }

    public QueryMap(@NonNull String query) {
        // Each pair splits at its first '=', so "a=b=c" maps a to "b=c" and a bare "flag" maps to
        // ""; empty pieces from "&&" are skipped, and a repeated key keeps its last value.
        for (String keyValue : query.split("&")) {
            if (keyValue != null && !keyValue.isEmpty()) {
                String[] parts = keyValue.split("=", 2);
                if (parts.length == 1) {
                    put(parts[0], "");
                } else {
                    put(parts[0], parts[1]);
                }
            }
        }
    }

    public static QueryMap fromUrl(@NonNull String link) {
        String query = getQueryFromUrl(link);
        if (query == null)
            return null;
        return new QueryMap(query);
    }

    private static String getQueryFromUrl(@NonNull String link) {
        // Splits at the first '?' only; with "p?x=1&y=2" the query is "x=1&y=2", and a link
        // without '?' gives null.
        String[] parts = link.split("\\?", 2);
        String query;
        if(parts.length < 2) {
            return null;
        } else {
            query = parts[parts.length-1];
        }
        return query;
    }

    public String createLinkWithUrlKey(@NonNull String key) {
        String url = this.valueFor(key);
        // Example: with url="a/b" and t="5", the result is "a/b?t=5"; if url already holds a '?',
        // the remaining pairs are joined with '&' instead.
        String query = createQueryStringExcluding(key);
        // A missing key gives null, with or without other pairs.
        if (url == null || query.isEmpty()) {
            return url;
        } else {
            return linkFromUrlAndQuery(url, query);
        }

    }

    private String linkFromUrlAndQuery(@NonNull String url, @NonNull String query) {
        if (url.contains("?")) {
            url += "&" + query;
        } else {
            url += "?" +  query;
        }
        return url;
    }

    public String createQueryStringExcluding(String... keys) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> copyKeys = new ArrayList<>(this.keySet());
        for (String key : keys) {
            copyKeys.remove(key);
        }
        // Pairs come out in HashMap iteration order, not the order they were parsed in.
        for (String key : copyKeys) {
            sb.append(key + "=" + valueFor(key));
            sb.append("&");
        }
        String response = sb.toString();
        return  response.length() > 0 ? response.substring(0, response.length() - 1) : response;
    }

    public String valueFor(String key) {
        return this.get(key);
    }

}

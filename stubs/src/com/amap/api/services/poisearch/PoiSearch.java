// Stand-in for the AMap search SDK's PoiSearch: searches the places in pois.json (next to this
// class on the class path) by keyword (title or address), city (name or code), category (type
// codes or names joined by "|") and the polygon of the bound, one page at a time (page numbers
// start at 0). The answer is posted to the main looper; a page with no place has getPois() null.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static List<Poi> pois;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored here, unlike the SDK, which uses it to read the app's key and make
     * its requests.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches with the query as it is now and posts the page to the listener. */
    public void searchPOIAsyn() {
        // The whole search, including the first read of pois.json, runs on the calling thread and
        // only the answer is posted, whereas the SDK does its request off the calling thread; a
        // missing or malformed data file therefore throws IllegalStateException straight into the
        // caller instead of reaching the listener as an error code.
        final PoiResult result = search(query, bound);
        final OnPoiSearchListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    // The result code is always 0 here, so none of the SDK's failure codes ever
                    // reach the listener.
                    l.onPoiSearched(result, 0);
                }
            }
        });
    }

    private static PoiResult search(Query q, final SearchBound b) {
        List<Poi> found = new ArrayList<Poi>();
        for (Poi p : loadPois()) {
            if (p.matches(q) && (b == null || b.contains(p.point))) {
                found.add(p);
            }
        }
        if (b != null && b.d != null) {
            final LatLng c = new LatLng(b.d.getLatitude(), b.d.getLongitude());
            Collections.sort(found, new Comparator<Poi>() {
                @Override
                public int compare(Poi x, Poi y) {
                    return Float.compare(AMapUtils.calculateLineDistance(c, x.point),
                            AMapUtils.calculateLineDistance(c, y.point));
                }
            });
        }
        int from = q.pageNum * q.pageSize;
        if (q.pageSize <= 0 || from < 0 || from >= found.size()) {
            return new PoiResult(null);
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (Poi p : found.subList(from, Math.min(found.size(), from + q.pageSize))) {
            page.add(new PoiItem(p.title));
        }
        return new PoiResult(page);
    }

    private static synchronized List<Poi> loadPois() {
        if (pois == null) {
            try {
                InputStream in = PoiSearch.class.getResourceAsStream("pois.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                List<Poi> list = new ArrayList<Poi>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Poi(array.getJSONObject(i)));
                }
                pois = list;
            } catch (Exception e) {
                throw new IllegalStateException("POI data pois.json not readable", e);
            }
        }
        return pois;
    }

    /** One place of the data file. */
    private static class Poi {
        final String title, snippet, city, cityCode, typeCode, typeName;
        final LatLng point;

        Poi(JSONObject o) throws Exception {
            title = o.getString("title");
            snippet = o.getString("snippet");
            city = o.getString("city");
            cityCode = o.getString("cityCode");
            typeCode = o.getString("typeCode");
            typeName = o.getString("typeName");
            point = new LatLng(o.getDouble("lat"), o.getDouble("lon"));
        }

        boolean matches(Query q) {
            if (!isEmpty(q.query) && !title.contains(q.query) && !snippet.contains(q.query)) {
                return false;
            }
            if (!isEmpty(q.city) && !q.city.equals(cityCode) && !city.startsWith(q.city)
                    && !q.city.startsWith(city)) {
                return false;
            }
            if (isEmpty(q.ctgr)) {
                return true;
            }
            for (String c : q.ctgr.split("\\|")) {
                // "050000" is the whole big category 05, "050100" its middle category 0501.
                String code = c.trim().replaceAll("(00)+$", "");
                if (!code.isEmpty() && (typeCode.startsWith(code) || typeName.contains(c.trim()))) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isEmpty(String s) {
            return s == null || s.trim().isEmpty();
        }
    }

    /** What to search: keyword, category and city, with the page asked for. */
    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /**
     * Where to search: inside a polygon; when a centre d is set, also within c metres of it, and
     * the places come nearest first.
     */
    public static class SearchBound {
        private final List<LatLonPoint> polygon;
        private LatLonPoint d;
        private int c;

        public SearchBound(List<LatLonPoint> polygon) {
            this.polygon = polygon;
        }

        boolean contains(LatLng p) {
            if (d != null && AMapUtils.calculateLineDistance(
                    new LatLng(d.getLatitude(), d.getLongitude()), p) > c) {
                return false;
            }
            // Ray casting: count the edges crossed by a ray going east from p.
            boolean inside = false;
            for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
                LatLonPoint a = polygon.get(i), b = polygon.get(j);
                if ((a.getLatitude() > p.latitude) != (b.getLatitude() > p.latitude)
                        && p.longitude < (b.getLongitude() - a.getLongitude())
                        * (p.latitude - a.getLatitude()) / (b.getLatitude() - a.getLatitude())
                        + a.getLongitude()) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }
}

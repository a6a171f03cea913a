// Part of the AMap search stand-in (not an SDK class): the places PoiSearch and Inputtips search,
// read once from the data file com/amap/api/services/pois.json on the class path, a JSON array of
// {"name","address","lat","lon","city","type"}.
package com.amap.api.services.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PoiStore {
	private static final String DATA = "/com/amap/api/services/pois.json";
	private static final double EARTH_RADIUS = 6371000;

	private static List<PoiItem> places;

	private PoiStore() {
	}

	/**
	 * Places whose name or address contains keyword, whose type contains type and which lie in
	 * city; an empty or null argument matches any. With a centre, only places within radius metres
	 * are kept, nearest first.
	 */
	public static List<PoiItem> search(String keyword, String type, String city,
			final LatLonPoint centre, int radius) throws AMapException {
		String word = keyword == null ? "" : keyword.trim().toLowerCase();
		String kind = type == null ? "" : type.trim();
		String town = normalCity(city);
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem p : places()) {
			if (word.length() > 0 && !p.getTitle().toLowerCase().contains(word)
					&& !p.getSnippet().toLowerCase().contains(word)) {
				continue;
			}
			if (kind.length() > 0 && !p.type.contains(kind)) {
				continue;
			}
			if (town.length() > 0 && !town.equals(normalCity(p.city))) {
				continue;
			}
			if (centre != null && distance(centre, p.getLatLonPoint()) > radius) {
				continue;
			}
			found.add(p);
		}
		if (centre != null) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Double.compare(distance(centre, a.getLatLonPoint()), distance(centre, b.getLatLonPoint()));
				}
			});
		}
		return found;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	// "杭州" and "杭州市" name the same city.
	private static String normalCity(String city) {
		String c = city == null ? "" : city.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	private static synchronized List<PoiItem> places() throws AMapException {
		if (places == null) {
			InputStream in = PoiStore.class.getResourceAsStream(DATA);
			if (in == null) {
				throw new AMapException("missing " + DATA);
			}
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				JSONArray array = new JSONArray(new String(bytes.toByteArray(), "UTF-8"));
				List<PoiItem> list = new ArrayList<PoiItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					list.add(new PoiItem(o.getString("name"), o.optString("address"),
							new LatLonPoint(o.getDouble("lat"), o.getDouble("lon")),
							o.optString("city"), o.optString("type")));
				}
				places = list;
			} catch (IOException e) {
				throw new AMapException(e.toString());
			} catch (JSONException e) {
				throw new AMapException(e.toString());
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to read
				}
			}
		}
		return places;
	}
}

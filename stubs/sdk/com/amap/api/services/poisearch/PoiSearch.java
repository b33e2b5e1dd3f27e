/*
 * Stand-in for the AMap search SDK's place search (com.amap.api.services.poisearch, not served
 * here). Instead of asking the AMap service it searches a small place list, places.txt beside this
 * file (or the file the amap.places property names), by keyword and city, on a worker thread, and
 * answers on the main thread like the SDK: rCode 1000 is success.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	/** What to search: keyword, category (the stand-in searches every category) and city. */
	public static class Query {
		private final String query, city;

		public Query(String query, String category, String city) {
			this.query = query == null ? "" : query.trim();
			this.city = city == null ? "" : city.trim();
		}

		public String getQueryString() {
			return query;
		}

		public String getCity() {
			return city;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				PoiResult result = null;
				int rCode = 1000;
				try {
					result = new PoiResult(search());
				} catch (Exception e) {
					rCode = 1900;
				}
				final PoiResult r = result;
				final int code = rCode;
				main.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onPoiSearched(r, code);
						}
					}
				});
			}
		}.start();
	}

	private ArrayList<PoiItem> search() throws Exception {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		String file = System.getProperty("amap.places", "stubs/sdk/com/amap/api/services/poisearch/places.txt");
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\\|");
				if (line.startsWith("#") || f.length < 7) {
					continue;
				}
				String name = f[0].trim(), address = f[1].trim(), city = f[5].trim();
				boolean byName = name.contains(query.getQueryString()) || address.contains(query.getQueryString());
				boolean byCity = query.getCity().isEmpty() || query.getCity().contains(city) || city.contains(query.getCity());
				if (byName && byCity) {
					found.add(new PoiItem(name, address, new LatLonPoint(Double.parseDouble(f[2].trim()),
							Double.parseDouble(f[3].trim())), f[4].trim(), city, f[6].trim()));
				}
			}
		} finally {
			in.close();
		}
		return found;
	}
}

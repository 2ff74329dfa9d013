// Stand-in for the two servers the app talks to, which cannot be reached here: the expo API server
// (Constants.SERVER_URL and the hall plan image) and the photo-wall host (upload and widget page).
// Content comes from expo-data.json beside this class. Point the app at it with
// -Dexpo.api.host=<url()> and -Dexpo.photowall.host=<url()>.
package de.solvador.expo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.solvador.expo.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ExpoServer {
	private final HttpServer mServer;
	private final JSONObject mData;
	private final JSONArray mHighscores;
	private final Set<String> mDevices = new HashSet<String>();
	private final List<byte[]> mUploads = new CopyOnWriteArrayList<byte[]>();
	private int mDeviceCount;

	/** Starts the server on 127.0.0.1:port (0 = any free port). */
	public static ExpoServer start(int port) throws IOException {
		return new ExpoServer(port);
	}

	private ExpoServer(int port) throws IOException {
		try {
			mData = new JSONObject(new String(resource("expo-data.json"), UTF_8));
			mHighscores = mData.getJSONArray("highscores");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** Decoded photo-wall uploads in the order received; photo n on the wall is uploads().get(n - 1). */
	public List<byte[]> uploads() {
		return mUploads;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		String type = "application/json; charset=utf-8";
		byte[] out;
		if (path.endsWith("/eve/interfaces/modules/api/api.php")) {
			try {
				out = api(body).getBytes(UTF_8);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
		else if (path.endsWith("/app/interface/upload/index.php")) out = upload(form(body)).getBytes(UTF_8);
		else if (path.endsWith("/hallplan.png")) {
			type = "image/png";
			out = resource("hallplan.png");
		} else if (path.endsWith("/app/interface/widget/")) {
			type = "text/html; charset=utf-8";
			String page = wall(ex.getRequestURI().getQuery());
			out = page == null ? null : page.getBytes(UTF_8);
		} else out = null;
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private synchronized String api(String body) throws JSONException {
		// submitData comes as a raw JSON body, every other fn form-encoded.
		JSONObject json = body.trim().startsWith("{") ? new JSONObject(body) : null;
		Map<String, String> form = json == null ? form(body) : new HashMap<String, String>();
		JSONObject answer = new JSONObject().put("statusCode", 200);
		switch (String.valueOf(json != null ? json.optString("fn") : form.get("fn"))) {
		case "registerDevice":
			mDevices.add("dev-" + ++mDeviceCount);
			return answer.put("data", "dev-" + mDeviceCount).toString();
		case "submitData":
			// Data is only taken from registered devices.
			if (!mDevices.contains(json.optString("ag"))) return "{\"statusCode\":403,\"error\":\"unknown device\"}";
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				if (item.optInt("w") == 3) mHighscores.put(new JSONObject().put("af", item.get("af")));
			}
			return answer.toString();
		case "getHighscores":
			return answer.put("data", mHighscores).toString();
		case "getHallPlan":
			int version = mData.getInt("hallplanVersion");
			JSONObject plan = new JSONObject().put("version", version);
			if (Integer.parseInt(form.get("version")) < version) plan.put("url", url() + "/hallplan.png");
			return answer.put("data", plan).toString();
		case "getBeaconMessages":
			return answer.put("data", new JSONObject().put("beacons", mData.get("beacons"))).toString();
		case "getExpoDictionary":
			JSONObject dictionary = mData.getJSONObject("dictionary");
			if (dictionary.optString("version").equals(form.get("version"))) return "{\"statusCode\":204}";
			return answer.put("data", dictionary).toString();
		default:
			return "{\"statusCode\":400,\"error\":\"unknown fn\"}";
		}
	}

	private String upload(Map<String, String> form) {
		if (!Constants.SERVER_PHOTOWALL_SECRET.equals(form.get("secret"))) return "{\"status\":\"error\",\"statusCode\":403}";
		mUploads.add(Base64.getDecoder().decode(form.get("image")));
		return "{\"status\":\"ok\",\"statusCode\":200}";
	}

	/** The wall links each received photo as photowall:<n>; ?e=<n> (PhotoWallDetailsFragment) shows that photo, null if there is none. */
	private String wall(String query) {
		StringBuilder page = new StringBuilder("<html><body><h1>Foto Gruß Box</h1>");
		if (query != null && query.startsWith("e=")) {
			int n = query.substring(2).matches("\\d{1,9}") ? Integer.parseInt(query.substring(2)) : 0;
			if (n < 1 || n > mUploads.size()) return null;
			page.append("<img src=\"data:image/png;base64,").append(Base64.getEncoder().encodeToString(mUploads.get(n - 1))).append("\">");
		} else {
			for (int n = 1; n <= mUploads.size(); n++) {
				page.append("<a href=\"photowall:").append(n).append("\"><img width=\"160\" src=\"data:image/png;base64,")
						.append(Base64.getEncoder().encodeToString(mUploads.get(n - 1))).append("\"></a> ");
			}
		}
		return page.append("</body></html>").toString();
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], ISO_8859_1), kv.length > 1 ? URLDecoder.decode(kv[1], ISO_8859_1) : null);
		}
		return form;
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = ExpoServer.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		}
	}
}

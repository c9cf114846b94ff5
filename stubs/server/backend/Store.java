package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory data of the backend stand-in: the seed file's collections (fastjson objects), the SMS codes
 * sent per phone and the files served under /files/.
 */
class Store {

	private static final Pattern WHEN = Pattern.compile("@(-?\\d+) (\\d{1,2}):(\\d{2})");

	/** Collections by name, as in the seed file */
	final JSONObject db;
	/** http://127.0.0.1:port, the prefix of every URL the stand-in hands out */
	final String base;
	/** Last SMS code sent to each phone */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> fileTypes = new HashMap<String, String>();
	private int seq = 1000;

	Store(String seedPath, String base) throws IOException {
		this.base = base;
		String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		db = (JSONObject) resolve(JSON.parseObject(text, Feature.OrderedField));
		for (Object o : list("files")) {
			JSONObject f = (JSONObject) o;
			byte[] data = Base64.getDecoder().decode(f.getString("base64"));
			for (Object name : f.getJSONArray("names")) {
				putFile((String) name, data, null);
			}
		}
		// Seed messages are {from, to, text, sendTime}; stored in the Chat shape that /msg/add also writes.
		JSONArray msgs = list("msgs");
		for (int i = 0; i < msgs.size(); i++) {
			JSONObject m = msgs.getJSONObject(i);
			msgs.set(i, chat(contact(m.getString("from")), contact(m.getString("to")), m.getString("text"),
					m.getLong("sendTime")));
		}
	}

	/** Replaces "{base}" in strings and turns "@D HH:mm" into the ms time of that clock time D days from today. */
	private Object resolve(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (Map.Entry<String, Object> e : o.entrySet()) {
				e.setValue(resolve(e.getValue()));
			}
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolve(a.get(i)));
			}
		} else if (v instanceof String) {
			Matcher m = WHEN.matcher((String) v);
			if (m.matches()) {
				Calendar c = Dates.dayStart(System.currentTimeMillis());
				c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
				c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
				return c.getTimeInMillis();
			}
			return ((String) v).replace("{base}", base);
		}
		return v;
	}

	JSONArray list(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			db.put(name, a);
		}
		return a;
	}

	/** First record of the collection whose key equals value, or null */
	JSONObject find(String name, String key, String value) {
		for (Object o : list(name)) {
			JSONObject r = (JSONObject) o;
			if (value != null && value.equals(r.getString(key))) {
				return r;
			}
		}
		return null;
	}

	/** All records whose key equals value, in store order */
	List<JSONObject> where(String name, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list(name)) {
			JSONObject r = (JSONObject) o;
			if (value != null && value.equals(r.getString(key))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Newest first by a ms time field */
	static List<JSONObject> newestFirst(List<JSONObject> items, final String timeKey) {
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey));
			}
		});
		return items;
	}

	String newId(String prefix) {
		return prefix + (++seq);
	}

	/** Keeps the bytes and returns the URL that serves them */
	String putFile(String name, byte[] data, String type) {
		files.put(name, data);
		if (type != null) {
			fileTypes.put(name, type);
		}
		return url(name);
	}

	String url(String fileName) {
		return base + "/files/" + fileName;
	}

	/** Teacher of any class */
	JSONObject teacher(String userId) {
		for (Object c : list("classes")) {
			for (Object t : ((JSONObject) c).getJSONArray("teachers")) {
				if (((JSONObject) t).getString("userId").equals(userId)) {
					return (JSONObject) t;
				}
			}
		}
		return null;
	}

	/** Contact {userId, truename, headimgurl} of a teacher or student id (id alone when unknown) */
	JSONObject contact(String id) {
		JSONObject c = new JSONObject(true);
		c.put("userId", id);
		JSONObject t = teacher(id);
		JSONObject s = find("students", "_id", id);
		if (t != null) {
			c.put("truename", t.getString("userName"));
			c.put("headimgurl", t.getString("headImgUrl"));
		} else if (s != null) {
			c.put("truename", s.getString("truename"));
			c.put("headimgurl", s.getString("headimgurl"));
		}
		return c;
	}

	/** A chat message in the shape the app parses (home.unit.Chat) */
	JSONObject chat(JSONObject from, JSONObject to, String text, long time) {
		JSONObject msg = new JSONObject(true);
		msg.put("img", "");
		msg.put("text", text);
		JSONObject c = new JSONObject(true);
		c.put("_id", newId("m"));
		c.put("msg", msg);
		c.put("sendTime", time);
		c.put("receiveTime", time);
		c.put("sendUser", from);
		c.put("receiveUser", to);
		return c;
	}
}

// Stand-in for the salon's web service, every https://*.example address that the app names. No
// such server can be had, so this small replacement serves HTTPS on 127.0.0.1:443 (stubs/hosts
// points those names here) with the certificate that the build makes with keytool. It loads the
// salon's content from stubs/salon-data.json and keeps what the app sends (appointments, reviews,
// giftcards, referrers, loyalty punches, push tokens, scratch-off claims) in memory, so later
// answers show it. Its payment endpoints are billing: they decline unless a test's own call sets
// approvePayments.
package salonservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SalonService implements HttpHandler {

	static SalonService running;
	/** Set only by a test's own call; until then every payment is declined. */
	public static volatile boolean approvePayments;

	/** The salon's content, as loaded; what the app sends is added to it. */
	public final JsonObject data;
	public final List<String> pushTokens = new ArrayList<>();
	public final List<String> confirmations = new ArrayList<>();
	public final List<String> claims = new ArrayList<>();
	final Map<String, Integer> referrers = new HashMap<>();
	final Map<String, Integer> punches = new HashMap<>();
	final Set<String> transactions = new HashSet<>();
	final Gson gson = new Gson();
	int nextId = 100;

	SalonService(JsonObject data) {
		this.data = data;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Salon service listening on https://127.0.0.1:443");
	}

	/** Starts the service once for this JVM and returns it. */
	public static synchronized SalonService start() throws Exception {
		if (running != null)
			return running;
		System.setProperty("java.awt.headless", "true");
		JsonObject data;
		try (FileReader reader = new FileReader(System.getProperty("salon.data", "stubs/salon-data.json"))) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		// Under Robolectric the first security provider is Conscrypt, whose EC parameters the JDK's own
		// TLS server cannot take; its TLS tables are built once per JVM, so build them here without it.
		Provider first = Security.getProviders()[0];
		if (first.getName().equals("Conscrypt"))
			Security.removeProvider(first.getName());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("salon.keystore", "target/stub-tls.p12"))) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		ssl.createSSLEngine();
		if (first.getName().equals("Conscrypt"))
			Security.insertProviderAt(first, 1);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		SalonService service = new SalonService(data);
		server.createContext("/", service);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		running = service;
		return service;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> form = parseForm(body + "&" + (query == null ? "" : query));
		Object reply;
		synchronized (this) {
			reply = answer(exchange.getRequestURI().getPath().split("/"), form);
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply
				: (reply instanceof JsonElement ? gson.toJson((JsonElement) reply) : String.valueOf(reply)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	static Map<String, String> parseForm(String encoded) {
		Map<String, String> form = new HashMap<>();
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0)
				form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return form;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** p is the path split at "/": p[1] the service, p[2] the call, then the call's own segments. */
	Object answer(String[] p, Map<String, String> f) {
		String call = p.length > 2 ? p[1] + "/" + p[2] : p[p.length - 1];
		switch (call) {
		case "wsplus/information":
			return data.get("information");
		case "wsplus/add_push_token":
			pushTokens.add(p[4]);
			return obj("status", true);
		case "wsgallery/gallery_list":
			return orEmpty(data.getAsJsonObject("galleries").get(p[4]));
		case "wsspecials/specials_list":
			return data.get("specials");
		case "wsmenu/menu_list":
			return orEmpty(data.getAsJsonObject("menus").get(p[4]));
		case "wsmenu/sub_menu_list":
			return orEmpty(data.getAsJsonObject("sub_menus").get(p.length > 5 ? p[5] : ""));
		case "wsgiftcard/settings":
			return data.get("giftcard_settings");
		case "wsgiftcard/ws_cpay":
		case "auth/index.php":
			return pay(f);
		case "wsgiftcard/add_giftcard":
			return addGiftcard(f);
		case "wsgiftcard/check":
			return check("giftcards", "code", f.get("voucher_code"));
		case "wsgiftcard/giftcard_details":
			return obj("status", true, "giftcards", findAll("giftcards", "code", f.get("voucher_codes")));
		case "wsreviews/getreviews":
			return obj("ratings", data.get("reviews"));
		case "wsreviews/savereviews":
			return saveReview(f);
		case "tnc/reviews_terms.txt":
		case "tnc/referralfaq.txt":
		case "wsreferrals/get_referral_info":
			return data.getAsJsonObject("texts").get(p[2]).getAsString();
		case "wsreferrals/check_voucher":
			return check("vouchers", "voucher", f.get("voucher_code"));
		case "wsreferrals/check_vouchers":
			return obj("status", true, "vouchers", findAll("vouchers", "voucher", f.get("voucher_codes")));
		case "wsreferrals/add_referrer":
			if (empty(f, "name", "email"))
				return obj("status", false, "msg", "Please enter your name and email address");
			return obj("status", true, "id", referrers.computeIfAbsent(f.get("email"), k -> nextId++));
		case "wsappointments/appointments_add_edit":
			return addEditAppointment(f);
		case "wsappointments/appointments_list":
			JsonArray mine = new JsonArray();
			for (JsonElement a : data.getAsJsonArray("appointments"))
				if (a.getAsJsonObject().get("user_device_id").getAsString().equals(f.get("udid")))
					mine.add(a);
			return mine;
		case "wsappointments/get_type_of_appointments":
			return integrationAppointments(f);
		case "wsappointments/appointment_set_response":
			JsonObject appt = find("appointments", "appointment_id", p[3]);
			if (appt == null || !appt.get("status_reservation").getAsString().equals("Recommended"))
				return "false";
			appt.addProperty("status_reservation", "Responded");
			appt.addProperty("response", f.get("response"));
			return "true";
		case "wsintegration_texting/appointments_pushing_update_response":
			confirmations.add(p[4] + "/" + p[5] + "/" + p[6]);
			return obj("status", true);
		case "wsloyalty/user_register":
			if (empty(f, "user_name", "user_email", "user_phone", "user_zip"))
				return obj("status", "false", "msg", "Please fill all the fields");
			String userId = String.valueOf(nextId++);
			punches.put(userId, 0);
			return obj("user_id", userId, "msg", "Registered", "status", "true");
		case "wsloyalty/get_user_punch":
			JsonObject loyalty = data.getAsJsonObject("loyalty");
			Integer punch = punches.get(p[4]);
			return obj("status", String.valueOf(punch != null), "msg", punch != null ? "" : "User not found", "punch", String.valueOf(punch == null ? 0 : punch),
					"offer", loyalty.get("offer"), "punch_req", loyalty.get("punch_req"), "prize", loyalty.get("prize"));
		case "wsloyalty/set_user_punch":
			return punch(p[4], p.length > 5 ? p[5] : "");
		case "wslottery/lottery":
			return lottery();
		case "wslottery/lottery_winner":
			JsonObject tickets = data.getAsJsonObject("lottery").getAsJsonObject("tickets");
			JsonElement ticket = tickets.get(f.get("random_number"));
			if (empty(f, "name", "email") || ticket == null || ticket.getAsBoolean())
				return "0";
			tickets.addProperty(f.get("random_number"), true);
			claims.add(f.get("name") + " <" + f.get("email") + "> " + data.getAsJsonObject("lottery").get("gift").getAsString());
			return "1";
		}
		return p.length > 1 && p[1].equals("uploads") ? placeholder(p[p.length - 1]) : null;
	}

	JsonObject pay(Map<String, String> f) {
		if (!approvePayments || empty(f, "total", "creditcard"))
			return obj("status", false, "msg", "Your card was declined. No payment was taken.");
		String transaction = "T" + nextId++;
		transactions.add(transaction);
		return obj("status", true, "transaction_id", transaction);
	}

	JsonObject addGiftcard(Map<String, String> f) {
		// A payment is used up only once its giftcard is recorded.
		if (!transactions.contains(f.get("transaction_number")))
			return obj("status", false, "msg", "No payment for this giftcard");
		String code = "GC-" + nextId++;
		data.getAsJsonArray("giftcards").add(obj("code", code, "voucher_value", f.get("voucher_value"), "receiver_name", f.get("receiver_name"),
				"receiver_email", f.get("receiver_email"), "customer_name", f.get("customer_name"), "message", f.get("message"),
				"paid_amount", f.get("paid_amount"), "transaction_number", f.get("transaction_number"), "redeemed", "0"));
		transactions.remove(f.get("transaction_number"));
		return obj("status", true, "code", code);
	}

	JsonObject saveReview(Map<String, String> f) {
		if (empty(f, "title", "name", "email", "description"))
			return obj("status", false);
		JsonObject review = f.containsKey("review_id") ? find("reviews", "review_id", f.get("review_id")) : null;
		if (review == null) {
			review = obj("review_id", String.valueOf(nextId++));
			data.getAsJsonArray("reviews").add(review);
		}
		for (String key : new String[] { "title", "name", "email", "description" })
			review.addProperty(key, f.get(key));
		review.addProperty("rating", Integer.parseInt(f.get("rating")));
		review.addProperty("date", new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
		return obj("status", true, "review_id", review.get("review_id"));
	}

	Object addEditAppointment(Map<String, String> f) {
		String action = f.get("action");
		JsonObject appt = action.equals("Add") ? null : find("appointments", "appointment_id", f.get("appointment_id"));
		if (action.equals("Delete")) {
			if (appt == null)
				return "Appointment not found";
			appt.addProperty("status_reservation", "Cancelled");
			appt.addProperty("cancelled_on", f.get("currentDate"));
			return "Appointment cancelled";
		}
		if (action.equals("Add")) {
			appt = obj("appointment_id", String.valueOf(nextId++), "user_appoinment_text", "", "user_device_id", f.get("udid"),
					"status_reservation", "New", "recommendations", "", "appointment_recommended_notes", "", "response", "");
			data.getAsJsonArray("appointments").add(appt);
		} else if (appt == null) {
			return obj("msg", "Appointment not found");
		}
		String[][] fields = { { "user_name", "name" }, { "user_email", "email" }, { "user_phone", "phone" }, { "user_service", "service" },
				{ "user_appoinment_date", "appdate" }, { "user_info", "info" }, { "service_providers", "service_providers" } };
		for (String[] field : fields)
			appt.addProperty(field[0], f.get(field[1]));
		return obj("msg", action.equals("Add") ? "Inserted" : "Updated");
	}

	/** Status 0: no device token; 2: unknown e-mail; 3: wrong ZIP; 4: no appointments. */
	JsonObject integrationAppointments(Map<String, String> f) {
		if (empty(f, "token"))
			return obj("status", 0);
		JsonObject client = find("integration_clients", "email", f.get("email"));
		if (client == null)
			return obj("status", 2);
		if (!client.get("zip").getAsString().equals(f.get("zipcode")))
			return obj("status", 3);
		JsonArray appointments = client.getAsJsonArray("appointments");
		return appointments.size() == 0 ? obj("status", 4) : obj("status", 1, "appointments", appointments);
	}

	JsonObject punch(String userId, String code) {
		JsonObject loyalty = data.getAsJsonObject("loyalty");
		if (!punches.containsKey(userId))
			return obj("status", "false", "msg", "User not found", "punch_equal", "0");
		if (!loyalty.getAsJsonArray("authorization_codes").contains(gson.toJsonTree(code.trim().toUpperCase())))
			return obj("status", "false", "msg", "Invalid authorization code", "punch_equal", "0");
		int count = punches.get(userId) + 1;
		boolean full = count >= loyalty.get("punch_req").getAsInt();
		// A full card is redeemed: the prize is e-mailed and a new card starts.
		punches.put(userId, full ? 0 : count);
		return obj("status", "true", "msg", full ? "Redeemed" : "Punched", "punch_equal", full ? "1" : "0");
	}

	/** Each ticket wins while the contest has winning tickets left; its number is kept for the claim. */
	JsonObject lottery() {
		JsonObject contest = data.getAsJsonObject("lottery");
		if (contest == null)
			return obj("status", -2);
		int left = contest.get("winning_tickets").getAsInt();
		if (left <= 0)
			return obj("status", -1);
		String number = UUID.randomUUID().toString().substring(0, 8);
		contest.addProperty("winning_tickets", left - 1);
		contest.getAsJsonObject("tickets").addProperty(number, false);
		return obj("status", 1, "random_number", number, "gift", contest.get("gift"));
	}

	/** A plain one-colour square, its colour taken from the file name. */
	static byte[] placeholder(String name) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Success 1 when the code is on the list and not yet redeemed. */
	JsonObject check(String list, String key, String code) {
		JsonObject e = find(list, key, code);
		return obj("status", true, "success", e != null && e.get("redeemed").getAsString().equals("0") ? 1 : 0);
	}

	JsonObject find(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list))
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	/** The entries whose key is one of the JSON array of values that the app sends. */
	JsonArray findAll(String list, String key, String values) {
		JsonArray found = new JsonArray();
		for (JsonElement value : JsonParser.parseString(values).getAsJsonArray()) {
			JsonObject e = find(list, key, value.getAsString());
			if (e != null)
				found.add(e);
		}
		return found;
	}

	static boolean empty(Map<String, String> f, String... keys) {
		for (String key : keys)
			if (f.get(key) == null || f.get(key).trim().isEmpty())
				return true;
		return false;
	}

	static JsonElement orEmpty(JsonElement e) {
		return e == null ? new JsonArray() : e;
	}

	JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
		return o;
	}
}

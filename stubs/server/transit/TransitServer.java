// Stand-in for the transit-data server and the feedback address, which can't be had here: a small
// HTTP server on localhost, at the port of the app's routejoy_base_url, that answers the paths the
// app's string resources name from a JSON data file (stubs/sample-data.json shows its form). Times
// are written at each request, relative to now. Feedback messages are kept and printed.
package transit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TransitServer
{
	private static final String STRINGS = "src/main/res/values/strings.xml";
	private static final String API_OFFSET = "-0500";
	private static final String[] FEEDBACK_FIELDS = {"feedback_param_name", "feedback_param_from_email", "feedback_param_category", "feedback_param_comments", "feedback_param_to_emails"};

	/** The feedback messages received, each as its form fields. */
	public final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, String> strings = new HashMap<String, String>();
	private final HttpServer server;
	/** Tests may change it between requests. */
	private final JsonObject data;

	public TransitServer(JsonObject data) throws Exception
	{
		this.data = data;
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(STRINGS)).getElementsByTagName("string");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			strings.put(((Element) nodes.item(i)).getAttribute("name"), nodes.item(i).getTextContent());
		}
		int port = URI.create(strings.get("routejoy_base_url")).getPort();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static JsonObject read(String path) throws IOException
	{
		try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8))
		{
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	public TransitServer start()
	{
		server.start();
		return this;
	}

	public void stop()
	{
		server.stop(0);
	}

	private String path(String base, String key)
	{
		return URI.create(strings.get("routejoy_base_url") + strings.get(base) + (key == null ? "" : strings.get(key))).getPath();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String id;
		Object reply = null;
		if (path.equals(URI.create(strings.get("feedback_url")).getPath()))
		{
			reply = feedback(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		else if (path.startsWith(path("routejoy_xml_url", null)))
		{
			reply = trace(path.substring(path("routejoy_xml_url", null).length()));
		}
		else if (path.equals(path("routejoy_rest_url", "endpoint_get_visible_routes")))
		{
			JsonArray routes = new JsonArray();
			for (JsonElement route : routes())
			{
				if (route.getAsJsonObject().get("IsVisible").getAsBoolean())
				{
					routes.add(summary(route.getAsJsonObject()));
				}
			}
			reply = routes;
		}
		else if (path.equals(path("routejoy_rest_url", "endpoint_get_all_routedetails")))
		{
			JsonArray routes = new JsonArray();
			for (JsonElement route : routes())
			{
				routes.add(details(route.getAsJsonObject()));
			}
			reply = routes;
		}
		else if ((id = after(path, path("routejoy_rest_url", "endpoint_get_routedetails_by_route_id"))) != null)
		{
			reply = route(id) == null ? null : details(route(id));
		}
		else if ((id = after(path, path("routejoy_rest_url", "endpoint_get_route_by_route_id"))) != null)
		{
			reply = route(id) == null ? null : summary(route(id));
		}
		else if ((id = after(path, path("routejoy_rest_url", "endpoint_get_stopdepartures_by_stop_id"))) != null)
		{
			reply = departures(id);
		}
		else if (path.equals(path("routejoy_rest_url", "endpoint_get_vehicles_by_route_id")) && query != null && query.startsWith("routeId="))
		{
			JsonObject route = route(query.substring("routeId=".length()));
			reply = route == null ? null : details(route).get("Vehicles");
		}
		byte[] body = String.valueOf(reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
		int status = reply == null ? 404 : reply instanceof Integer ? (Integer) reply : 200;
		exchange.getResponseHeaders().set("Content-Type", reply instanceof String ? "application/vnd.google-earth.kml+xml" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static String after(String path, String prefix)
	{
		return path.startsWith(prefix) && path.length() > prefix.length() ? path.substring(prefix.length()) : null;
	}

	private JsonArray routes()
	{
		return data.has("Routes") ? data.getAsJsonArray("Routes") : new JsonArray();
	}

	private JsonObject route(String id)
	{
		for (JsonElement route : routes())
		{
			if (route.getAsJsonObject().get("RouteId").getAsString().equals(id))
			{
				return route.getAsJsonObject();
			}
		}
		return null;
	}

	/** A route as the route lists give it: no stops, vehicles or trace. */
	private static JsonObject summary(JsonObject route)
	{
		JsonObject copy = route.deepCopy();
		copy.remove("Stops");
		copy.remove("Vehicles");
		copy.remove("Trace");
		return copy;
	}

	/** A route with its stops and its vehicles, each vehicle last updated now. */
	private static JsonObject details(JsonObject route)
	{
		JsonObject copy = route.deepCopy();
		copy.remove("Trace");
		if (!copy.has("Stops"))
		{
			copy.add("Stops", new JsonArray());
		}
		if (!copy.has("Vehicles"))
		{
			copy.add("Vehicles", new JsonArray());
		}
		for (JsonElement vehicle : copy.getAsJsonArray("Vehicles"))
		{
			vehicle.getAsJsonObject().addProperty("RouteId", copy.get("RouteId").getAsInt());
			vehicle.getAsJsonObject().addProperty("LastUpdated", apiDate(System.currentTimeMillis()));
		}
		return copy;
	}

	private static String apiDate(long milliseconds)
	{
		return "/Date(" + milliseconds + API_OFFSET + ")/";
	}

	/**
	 * A known stop's route directions, as a one-element array; the data gives each departure as
	 * Minutes from now and Minutes of Delay, written here as SDT and EDT.
	 */
	private JsonArray departures(String stopId)
	{
		boolean known = false;
		for (JsonElement route : routes())
		{
			JsonArray stops = route.getAsJsonObject().getAsJsonArray("Stops");
			for (JsonElement stop : stops == null ? new JsonArray() : stops)
			{
				known |= stop.getAsJsonObject().get("StopId").getAsString().equals(stopId);
			}
		}
		if (!known)
		{
			return null;
		}
		JsonArray directions = new JsonArray();
		JsonObject byStop = data.has("Departures") ? data.getAsJsonObject("Departures") : new JsonObject();
		if (byStop.has(stopId))
		{
			directions = byStop.getAsJsonArray(stopId).deepCopy();
		}
		long now = System.currentTimeMillis();
		for (JsonElement direction : directions)
		{
			JsonArray departures = new JsonArray();
			for (JsonElement given : direction.getAsJsonObject().getAsJsonArray("Departures"))
			{
				long scheduled = now + given.getAsJsonObject().get("Minutes").getAsLong() * 60000;
				JsonObject departure = new JsonObject();
				departure.addProperty("SDT", apiDate(scheduled));
				departure.addProperty("EDT", apiDate(scheduled + given.getAsJsonObject().get("Delay").getAsLong() * 60000));
				departures.add(departure);
			}
			direction.getAsJsonObject().add("Departures", departures);
		}
		JsonObject stop = new JsonObject();
		stop.add(strings.get("json_key_route_directions"), directions);
		JsonArray reply = new JsonArray();
		reply.add(stop);
		return reply;
	}

	/** KML with one coordinates element per part of the route's trace, "longitude,latitude" pairs. */
	private String trace(String filename)
	{
		for (JsonElement route : routes())
		{
			JsonObject thisRoute = route.getAsJsonObject();
			if (thisRoute.has("Trace") && filename.equals(thisRoute.get("RouteTraceFilename").getAsString()))
			{
				StringBuilder kml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml><Document>\n");
				for (JsonElement part : thisRoute.getAsJsonArray("Trace"))
				{
					kml.append("<Placemark><LineString><coordinates>");
					for (JsonElement point : part.getAsJsonArray())
					{
						kml.append(point.getAsJsonArray().get(1).getAsString()).append(',').append(point.getAsJsonArray().get(0).getAsString()).append(' ');
					}
					kml.append("</coordinates></LineString></Placemark>\n");
				}
				return kml.append("</Document></kml>\n").toString();
			}
		}
		return null;
	}

	/** Keeps and prints a form post that has every feedback field: 200, else 400. */
	private Integer feedback(String form)
	{
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : form.split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
			{
				fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		for (String field : FEEDBACK_FIELDS)
		{
			String value = fields.get(strings.get(field));
			if (value == null || value.trim().isEmpty())
			{
				return 400;
			}
		}
		messages.add(fields);
		System.out.println("Feedback: " + fields);
		return 200;
	}
}

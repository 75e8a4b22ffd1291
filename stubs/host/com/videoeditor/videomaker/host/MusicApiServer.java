// Stand-in for the music API server: a JDK HTTP server on 127.0.0.1 that serves the catalog in
// stubs/host/music-catalog.json (dubs and iTunes categories, their tracks, top songs, search, pages
// through Link headers), takes POSTed usage logs, and serves each track's audio, a tone that
// ffmpeg makes when the server starts.
package com.videoeditor.videomaker.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class MusicApiServer {
  /** Items per page of a paged list. */
  public static final int PAGE_SIZE = 10;
  private static final String API = "/vm/v1";

  private static MusicApiServer instance;

  private final HttpServer server;
  private final JsonObject catalog;
  private final Map<String, JsonObject> tracks = new LinkedHashMap<>();
  private final File audioDir;
  /** Bodies of the usage logs posted so far. */
  public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
  /** When not 0, every request is answered with this status, as a failing server would. */
  public volatile int failStatus;

  /**
   * The server of this JVM, started on the first call: on the given port, or on a free one when
   * another run on this machine holds that port.
   */
  public static synchronized MusicApiServer start(int port) throws IOException, InterruptedException {
    if (instance == null) {
      instance = new MusicApiServer(port);
    }
    return instance;
  }

  private MusicApiServer(int port) throws IOException, InterruptedException {
    try (FileReader reader = new FileReader("stubs/host/music-catalog.json")) {
      catalog = new Gson().fromJson(reader, JsonObject.class);
    }
    for (String kind : new String[] {"dubs", "itunes"}) {
      for (JsonElement category : catalog.getAsJsonArray(kind)) {
        for (JsonElement track : category.getAsJsonObject().getAsJsonArray("tracks")) {
          track.getAsJsonObject().addProperty("type", kind);
          tracks.put(track.getAsJsonObject().get("id").getAsString(), track.getAsJsonObject());
        }
      }
    }
    audioDir = Files.createTempDirectory("music-api").toFile();
    audioDir.deleteOnExit();
    makeTones();
    HttpServer bound;
    try {
      bound = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    } catch (BindException e) {
      bound = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }
    server = bound;
    server.setExecutor(Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "music-api");
      thread.setDaemon(true);
      return thread;
    }));
    server.createContext("/", this::handle);
    server.start();
  }

  /** scheme://host:port of this server. */
  public String getAddress() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** One ffmpeg run writes every track's tone as an AAC .m4a file. */
  private void makeTones() throws IOException, InterruptedException {
    List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
    for (JsonObject track : tracks.values()) {
      command.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=" + track.get("hz").getAsInt()
          + ":duration=" + track.get("seconds").getAsInt()));
    }
    int input = 0;
    for (JsonObject track : tracks.values()) {
      command.addAll(List.of("-map", input++ + ":a", "-c:a", "aac",
          new File(audioDir, track.get("id").getAsString() + ".m4a").getPath()));
    }
    Process process = new ProcessBuilder(command).inheritIO().start();
    if (process.waitFor() != 0) {
      throw new IOException("ffmpeg failed to make the tones");
    }
    for (File file : audioDir.listFiles()) {
      file.deleteOnExit();
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
      if (failStatus != 0) {
        sendError(exchange, failStatus);
      } else if (path.startsWith("/files/")) {
        File file = new File(audioDir, path.substring("/files/".length()));
        if (file.getParentFile().equals(audioDir) && file.isFile()) {
          send(exchange, 200, "audio/mp4", Files.readAllBytes(file.toPath()), null);
        } else {
          sendError(exchange, 404);
        }
      } else if (path.equals(API + "/logs") && exchange.getRequestMethod().equals("POST")) {
        logs.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        send(exchange, 201, null, new byte[0], null);
      } else if (path.equals(API + "/audios/itunes/topsongs")) {
        JsonArray items = new JsonArray();
        JsonArray top = catalog.getAsJsonArray("topsongs");
        int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(top.size())));
        for (int i = 0; i < top.size() && i < count; i++) {
          items.add(audio(tracks.get(top.get(i).getAsString())));
        }
        sendItems(exchange, items, null);
      } else if (path.equals(API + "/audios/itunes")) {
        String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
        JsonArray items = new JsonArray();
        for (JsonObject track : tracks.values()) {
          String text = (track.get("title").getAsString() + " " + track.get("author").getAsString()).toLowerCase(Locale.ROOT);
          if (track.get("type").getAsString().equals("itunes") && !term.isEmpty() && text.contains(term)) {
            items.add(audio(track));
          }
        }
        sendItems(exchange, items, null);
      } else if (path.equals(API + "/audios/itunes/categories") || path.equals(API + "/audios/dubs/categories")) {
        JsonArray items = new JsonArray();
        for (JsonElement category : catalog.getAsJsonArray(path.contains("dubs") ? "dubs" : "itunes")) {
          JsonObject item = category.getAsJsonObject().deepCopy();
          item.remove("tracks");
          items.add(item);
        }
        sendPage(exchange, items, query);
      } else if (path.startsWith(API + "/audios/itunes/categories/") || path.startsWith(API + "/audios/dubs/categories/")) {
        boolean dubs = path.contains("/dubs/");
        String key = path.substring(path.lastIndexOf('/') + 1);
        for (JsonElement category : catalog.getAsJsonArray(dubs ? "dubs" : "itunes")) {
          // dubs categories are addressed by id, iTunes categories by name
          if (category.getAsJsonObject().get(dubs ? "id" : "name").getAsString().equals(key)) {
            JsonArray items = new JsonArray();
            for (JsonElement track : category.getAsJsonObject().getAsJsonArray("tracks")) {
              items.add(audio(track.getAsJsonObject()));
            }
            sendPage(exchange, items, query);
            return;
          }
        }
        sendError(exchange, 404);
      } else {
        sendError(exchange, 404);
      }
    } catch (RuntimeException e) {
      sendError(exchange, 500);
    } finally {
      exchange.close();
    }
  }

  /** A catalog track in the API's Audio shape, its file served by this server. */
  private JsonObject audio(JsonObject track) {
    JsonObject audio = new JsonObject();
    String id = track.get("id").getAsString();
    audio.addProperty("id", id);
    audio.addProperty("type", track.get("type").getAsString());
    audio.addProperty("title", track.get("title").getAsString());
    JsonObject author = new JsonObject();
    author.addProperty("displayName", track.get("author").getAsString());
    audio.add("author", author);
    JsonObject file = new JsonObject();
    file.addProperty("type", "audio/mp4");
    file.addProperty("id", id);
    file.addProperty("uri", getAddress() + "/files/" + id + ".m4a");
    audio.add("audioFile", file);
    audio.addProperty("duration", track.get("seconds").getAsInt() * 1000);
    return audio;
  }

  /**
   * Sends page "page" (1 by default) of the items; when more follow, the Link header names the
   * next page as a path on this host.
   */
  private void sendPage(HttpExchange exchange, JsonArray all, Map<String, String> query) throws IOException {
    int page = Integer.parseInt(query.getOrDefault("page", "1"));
    JsonArray items = new JsonArray();
    for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
      items.add(all.get(i));
    }
    String link = null;
    if (all.size() > page * PAGE_SIZE) {
      Map<String, String> next = new LinkedHashMap<>(query);
      next.put("page", String.valueOf(page + 1));
      StringBuilder url = new StringBuilder(exchange.getRequestURI().getRawPath());
      String separator = "?";
      for (Map.Entry<String, String> entry : next.entrySet()) {
        url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
        separator = "&";
      }
      link = "<" + url + ">; rel=\"next\"";
    }
    sendItems(exchange, items, link);
  }

  private void sendItems(HttpExchange exchange, JsonArray items, String link) throws IOException {
    JsonObject body = new JsonObject();
    body.add("items", items);
    send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), link);
  }

  private void sendError(HttpExchange exchange, int status) throws IOException {
    JsonObject body = new JsonObject();
    body.addProperty("error", status);
    send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), null);
  }

  /** Responses may be stored but are revalidated on every request (Cache-Control: no-cache). */
  private static void send(HttpExchange exchange, int status, String type, byte[] body, String link) throws IOException {
    if (type != null) {
      exchange.getResponseHeaders().set("Content-Type", type);
    }
    if (link != null) {
      exchange.getResponseHeaders().set("Link", link);
    }
    exchange.getResponseHeaders().set("Cache-Control", "no-cache");
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static Map<String, String> parseQuery(String rawQuery) {
    Map<String, String> query = new LinkedHashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int equals = pair.indexOf('=');
        if (equals > 0) {
          query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return query;
  }
}

// Stand-in for the photo lab's REST server: a small working replacement used by tests and local runs.
package labserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's RemoteInterface under /mobilelab/v1/ on 127.0.0.1. Companies, formats, papers
 * and users come from a JSON data file; orders live in memory and uploaded photos are written to
 * uploadDir/orderId/fileName.
 */
public final class LabServer {

    private static final String ROOT = "/mobilelab/v1/";
    private static final int PHOTO_LAB = 0;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final Gson gson = new Gson();
    private final Data data;
    private final Path uploadDir;
    private final Map<Long, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrderId = new AtomicLong(1);
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private LabServer(Data data, int port, Path uploadDir) throws IOException {
        this.data = data;
        this.uploadDir = uploadDir;
        Files.createDirectories(uploadDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        // Bound at "/" so that every answer, including a 404 outside ROOT, is JSON.
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads dataFile and starts serving on 127.0.0.1; port 0 picks a free port. */
    public static LabServer start(int port, File dataFile, File uploadDir) throws IOException {
        Data data;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        } catch (JsonParseException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        if (data == null) {
            throw new IOException("Empty data file " + dataFile);
        }
        return new LabServer(data, port, uploadDir.toPath());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** True once eot was called for the order; false for an open or unknown order. */
    public boolean isClosed(long orderId) {
        Order order = orders.get(orderId);
        return order != null && order.closed;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("Usage: LabServer <port> <data file> <upload folder>");
            System.exit(2);
        }
        LabServer server = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("Lab server serving http://127.0.0.1:" + server.getPort() + ROOT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Read the whole body first, so an early error answer does not cut off a client still sending.
            byte[] body = exchange.getRequestBody().readAllBytes();
            int status = 200;
            JsonObject answer;
            try {
                answer = route(exchange, body);
            } catch (HttpError e) {
                status = e.status;
                answer = json("error", e.getMessage());
            } catch (IllegalArgumentException e) {
                status = 400;
                answer = json("error", e.getMessage());
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                status = 500;
                answer = json("error", e.toString());
            }
            byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    private JsonObject route(HttpExchange exchange, byte[] body) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        if (!rawPath.startsWith(ROOT)) {
            throw new HttpError(404, "Not found");
        }
        List<String> p = new ArrayList<>();
        for (String segment : rawPath.substring(ROOT.length()).split("/", -1)) {
            // Path segments are percent-encoded; a literal '+' stays a '+' (as in +48...).
            p.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        return switch (exchange.getRequestMethod() + " " + p.get(0) + " " + p.size()) {
            case "GET companies 2" -> json("companies", data.companies.stream()
                    .filter(company -> p.get(1).equals(company.appKey))
                    .map(company -> json("id", company.id, "name", company.name)).toList());
            case "GET formats 2" -> json("formats", company(number(p.get(1))).formats);
            case "GET papers 2" -> json("papers", company(number(p.get(1))).papers);
            case "POST auth 1" -> auth(body);
            case "GET requestOrderId 6" -> requestOrderId(number(p.get(1)), number(p.get(2)), integer(p.get(3)),
                    number(p.get(4)), p.get(5));
            case "POST uploadPhoto 5" -> uploadPhoto(number(p.get(1)), number(p.get(2)), number(p.get(3)),
                    integer(p.get(4)), contentType, body);
            case "GET eot 2" -> eot(number(p.get(1)));
            default -> throw new HttpError(404, "Not found");
        };
    }

    private JsonObject auth(byte[] body) {
        AuthRequest request;
        try {
            request = gson.fromJson(new String(body, StandardCharsets.UTF_8), AuthRequest.class);
        } catch (JsonParseException e) {
            throw new HttpError(400, "Malformed JSON");
        }
        if (request != null) {
            for (UserData user : data.users) {
                if (user.companyId != request.companyId || user.accountType != request.type) {
                    continue;
                }
                boolean matches = request.type == PHOTO_LAB
                        ? request.login != null && request.login.equals(user.login)
                                && request.password != null && request.password.equals(user.password)
                        : request.token != null && request.token.equals(user.token);
                if (matches) {
                    return json("user", json("id", user.id, "name", user.name, "phoneNumber", user.phoneNumber));
                }
            }
        }
        throw new HttpError(401, "Unauthorized");
    }

    private JsonObject requestOrderId(long companyId, long userId, int quantity, long timestamp, String phoneNumber) {
        CompanyData company = company(companyId);
        boolean known = data.users.stream().anyMatch(user -> user.id == userId && user.companyId == company.id);
        if (!known) {
            throw new HttpError(404, "Unknown user " + userId + " of company " + companyId);
        }
        Order order = new Order(nextOrderId.getAndIncrement(), companyId);
        orders.put(order.id, order);
        log("order created: id=%d company=%d user=%d quantity=%d phone=%s", order.id, companyId, userId, quantity, phoneNumber);
        return json("orderId", order.id);
    }

    private JsonObject uploadPhoto(long orderId, long paperId, long formatId, int quantity, String contentType, byte[] body)
            throws IOException {
        Order order = order(orderId);
        CompanyData company = company(order.companyId);
        if (company.papers.stream().noneMatch(paper -> paper.id == paperId)) {
            throw new HttpError(404, "Unknown paper " + paperId);
        }
        if (company.formats.stream().noneMatch(format -> format.id == formatId)) {
            throw new HttpError(404, "Unknown format " + formatId);
        }
        Part part = filePart(contentType, body, "uploadedPhoto");
        String rawName = part.fileName();
        String fileName = rawName.substring(Math.max(rawName.lastIndexOf('/'), rawName.lastIndexOf('\\')) + 1);
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            throw new HttpError(400, "Bad file name");
        }
        Path dir = uploadDir.resolve(Long.toString(orderId));
        Files.createDirectories(dir);
        Files.write(dir.resolve(fileName), part.bytes());
        synchronized (order) {
            // Keyed by file name, so a retried upload replaces its earlier copy.
            order.photos.put(fileName, new Photo(paperId, formatId, quantity));
        }
        log("photo stored: order=%d file=%s paper=%d format=%d quantity=%d", orderId, fileName, paperId, formatId, quantity);
        return new JsonObject();
    }

    private JsonObject eot(long orderId) {
        Order order = order(orderId);
        int photos;
        synchronized (order) {
            order.closed = true;
            photos = order.photos.size();
        }
        log("order closed: id=%d photos=%d", orderId, photos);
        return new JsonObject();
    }

    /** Finds the part with the given name and a filename in a multipart/form-data body. */
    private static Part filePart(String contentType, byte[] body, String name) {
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data") || !boundary.find()) {
            throw new HttpError(400, "Expected multipart/form-data with a boundary");
        }
        String delimiter = "--" + (boundary.group(1) != null ? boundary.group(1) : boundary.group(2));
        byte[] first = delimiter.getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n" + delimiter).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            pos += first.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break; // closing delimiter
            }
            int headersStop = indexOf(body, headersEnd, pos);
            int end = headersStop < 0 ? -1 : indexOf(body, next, headersStop + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, pos, headersStop - pos, StandardCharsets.UTF_8);
            Matcher partName = PART_NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (partName.find() && partName.group(1).equals(name) && fileName.find()) {
                return new Part(fileName.group(1), Arrays.copyOfRange(body, headersStop + 4, end));
            }
            pos = end + 2;
        }
        throw new HttpError(400, "No file part named " + name);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private CompanyData company(long id) {
        return data.companies.stream().filter(company -> company.id == id).findFirst()
                .orElseThrow(() -> new HttpError(404, "Unknown company " + id));
    }

    private Order order(long id) {
        Order order = orders.get(id);
        if (order == null) {
            throw new HttpError(404, "Unknown order " + id);
        }
        return order;
    }

    private static long number(String segment) {
        try {
            return Long.parseLong(segment);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "Not a number: " + segment);
        }
    }

    private static int integer(String segment) {
        long value = number(segment);
        if (value != (int) value) {
            throw new HttpError(404, "Not an int: " + segment);
        }
        return (int) value;
    }

    /** A JSON object from key, value pairs; null values are left out when written. */
    private JsonObject json(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        return json;
    }

    private static void log(String format, Object... args) {
        System.out.println(String.format(format, args));
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // Data file shape; field names are the JSON keys.
    private static final class Data {
        List<CompanyData> companies = new ArrayList<>();
        List<UserData> users = new ArrayList<>();
    }

    private static final class CompanyData {
        long id;
        String name;
        String appKey;
        List<Format> formats = new ArrayList<>();
        List<Paper> papers = new ArrayList<>();
    }

    private static final class Format {
        long id;
        String name;
        boolean def;
        double price;
        String priceAdditionalText;
        boolean overrideQuantity;
        boolean overridePaper;
        boolean singlePrice;
    }

    private static final class Paper {
        long id;
        String name;
        boolean def;
    }

    private static final class UserData {
        long id;
        long companyId;
        int accountType;
        String token;
        String login;
        String password;
        String name;
        String phoneNumber;
    }

    // Body of POST auth, as RequestAuth serializes it.
    private static final class AuthRequest {
        String login;
        String password;
        String token;
        long companyId;
        int type;
    }

    private static final class Order {
        final long id;
        final long companyId;
        final Map<String, Photo> photos = new LinkedHashMap<>();
        volatile boolean closed;

        Order(long id, long companyId) {
            this.id = id;
            this.companyId = companyId;
        }
    }

    private record Photo(long paperId, long formatId, int quantity) {
    }

    private record Part(String fileName, byte[] bytes) {
    }
}

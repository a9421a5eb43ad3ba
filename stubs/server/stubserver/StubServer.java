/*
 * Replacement for the app's server, which is not to be had here: the school's ASP.NET web service
 * (/WebService/TongJiService.asmx/<method>), its images and its chat-count socket. It answers the
 * methods the app calls from the users and groups of a JSON data file, keeps changes while it runs,
 * and writes nothing back. The server's web pages are not served.
 *
 * Run on its own: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *     -Dexec.mainClass=stubserver.StubServer [-Dexec.args="PORT DATAFILE"]
 * (defaults: port 8089, stubs/server/data.json; the chat socket is always on port 6600).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /**
     * Fixed, unlike the HTTP port, so only one running server can hold it at a time.
     */
    public static final int CHAT_PORT = 6600;

    /**
     * Path prefix of the service methods; the rest of the path is the method name that call
     * switches on.
     */
    private static final String SERVICE = "/WebService/TongJiService.asmx/";

    /**
     * The arrays from the data file, changed in place by the methods below. The chat thread and
     * the HTTP handler both use them, so every access holds the lock on this.
     */
    private final JsonArray users;
    private final JsonArray groups;
    private final File imageDir;
    /**
     * Images received by UploadImage, keyed by save name and kept only in memory.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * Source of the six-digit codes that SendEmail answers with.
     */
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ServerSocket chat;

    /** Starts the web service on port (0: a free one) and the chat socket on 6600, both on 127.0.0.1. */
    public StubServer(int port, File dataFile) throws IOException {
        JsonObject data;
        // The file must hold a JSON object. A missing "users" or "groups" key leaves that field
        // null, and the first method that reads it fails.
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        users = data.getAsJsonArray("users");
        groups = data.getAsJsonArray("groups");
        // Images are read from a folder named images beside the data file.
        imageDir = new File(dataFile.getParentFile(), "images");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        chat = new ServerSocket();
        // Set before bind so that it takes effect; it lets the fixed chat port be bound again
        // while an earlier connection is still in TIME_WAIT.
        chat.setReuseAddress(true);
        chat.bind(new InetSocketAddress(loopback, CHAT_PORT));
        // Backlog 0 means the system default.
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        http.start();
        Thread chatThread = new Thread(this::serveChat, "chat-socket");
        // A daemon, so this accept loop alone does not keep the JVM running.
        chatThread.setDaemon(true);
        chatThread.start();
    }

    public static void main(String[] args) throws IOException {
        // Arguments are positional: a port alone keeps the default data file, and a non-numeric
        // port throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer server = new StubServer(port, dataFile);
        System.out.println("web service on 127.0.0.1:" + server.port() + ", chat socket on " + CHAT_PORT);
    }

    public int port() {
        // Callers learn the free port chosen for 0 from here.
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        // Delay 0 does not wait for exchanges still running. Closing the chat socket makes the
        // blocked accept throw, and the loop then sees it closed and ends.
        http.stop(0);
        chat.close();
    }

    // ---- chat socket: one line per group with messages, then the connection closes

    private void serveChat() {
        // Each accepted connection gets a snapshot of message counts and is closed; nothing is
        // read from the client.
        while (!chat.isClosed()) {
            try (Socket socket = chat.accept(); OutputStream out = socket.getOutputStream()) {
                StringBuilder lines = new StringBuilder();
                // The lock keeps a service method from changing groups during the scan.
                synchronized (this) {
                    for (JsonElement element : groups) {
                        JsonObject group = element.getAsJsonObject();
                        // A group without a Messages array counts as 0 and gets no line; a group
                        // with ID 12 and three messages gives {"Count":3,"GroupID":12}.
                        int count = group.has("Messages") ? group.getAsJsonArray("Messages").size() : 0;
                        if (count > 0) {
                            lines.append("{\"Count\":").append(count).append(",\"GroupID\":")
                                    .append(group.get("ID").getAsInt()).append("}\n");
                        }
                    }
                }
                // Written after the lock is released. Closing the stream and socket tells the
                // client that the list is complete.
                out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // closed while waiting, or the client went away
            }
        }
    }

    // ---- HTTP: web service methods and images

    private void handle(HttpExchange exchange) throws IOException {
        // getPath is already decoded, so the method name is matched in decoded form.
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(SERVICE)) {
                // Query fields are read first and body fields second, so a body field replaces a
                // query field of the same name, and GET and POST both work.
                Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String text;
                // Service methods run one at a time under the lock.
                synchronized (this) {
                    text = call(path.substring(SERVICE.length()), form);
                }
                if (text == null) {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    // Wrapped as an ASMX string element, with the answer text XML-escaped; a<b is
                    // sent as a&lt;b.
                    String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
                            + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
                    send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                // Every path outside the service goes to the image lookup, which answers only
                // under /images/.
                byte[] image = image(path);
                if (image == null) {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", image);
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure in a method, such as a missing field or a bad number, becomes a
            // 500 whose body is the exception text; an IOException is passed on to HttpServer.
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0, as for an empty image file, makes HttpServer use chunked encoding, which
        // still delivers the empty body.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Splits form-encoded text. A pair without '=' maps to "", and empty pairs from "&&" are
     * skipped. A later duplicate replaces an earlier one, so "a=1&b&&a=2" gives a=2 and b="".
     * URLDecoder also turns '+' into a space.
     */
    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        // A request with no query string passes null here.
        if (encoded == null) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized byte[] image(String path) throws IOException {
        // Only the last path segment is used, so /images/a/b.png looks up b.png, and no folder
        // below images is read.
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!path.startsWith("/images/") || name.isEmpty()) {
            return null;
        }
        // An upload takes the place of a file on disk that has the same name.
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        File file = new File(imageDir, name);
        // A missing file or a directory gives null, which handle turns into a 404.
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** The text of a method's answer, or null for a method it does not know. */
    private String call(String method, Map<String, String> form) {
        // Field names follow the client's spelling, mixed case included; a missing field arrives
        // as null.
        switch (method) {
            case "LoginV2":
                return login(form.get("userName"), form.get("password"));
            case "SendEmail":
                return sendEmail(form.get("userName"));
            case "EditPassword":
                return editPassword(form.get("userId"), form.get("password"));
            case "ActivationGroup":
                return activate(form.get("userName"), form.get("groupCode"), form.get("ActivationCode"));
            case "ExitChatSet":
                return exitChat(form.get("groupID"), form.get("userId"));
            case "GetUserByEnterpriseTeacher":
                return enterpriseTeachers();
            case "EditEnterpriseTeacher":
                return editEnterpriseTeacher(form.get("userId"), form.get("SchoolTeacherID"));
            case "UpdateUserInfo":
                return updateUserInfo(form.get("userInfo"));
            case "UploadImage":
                // The MIME decoder skips line breaks in the Base64 text. A missing Base64Str
                // throws, and the request then answers 500.
                uploads.put(form.get("saveName"), Base64.getMimeDecoder().decode(form.get("Base64Str")));
                return "true";
            default:
                return null;
        }
    }

    /** The first item whose key has the given value, or null. */
    private static JsonObject find(JsonArray items, String key, String value) {
        // Compares the text form of the value, so an ID stored as the number 3 matches "3", and a
        // null value never matches. An item without the key throws.
        for (JsonElement element : items) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isMember(JsonObject group, int userId) {
        // Members holds user ids as numbers; a group without it throws.
        for (JsonElement member : group.getAsJsonArray("Members")) {
            if (member.getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    private String login(String userName, String password) {
        JsonObject user = find(users, "UserName", userName);
        // The password comparison ignores case, and a missing password parameter always fails. The
        // Status value tells an unknown user from a wrong password.
        if (user == null || !user.get("Password").getAsString().equalsIgnoreCase(password)) {
            JsonObject refused = new JsonObject();
            refused.addProperty("Status", user == null ? "NoUser" : "WrongPassword");
            return refused.toString();
        }
        // A copy, so removing Password from the answer leaves the stored user intact.
        JsonObject answer = user.deepCopy();
        answer.remove("Password");
        // Lists the ids of every group whose Members hold the user, comma-separated in data-file
        // order, such as "12,15", or empty when there are none.
        StringBuilder groupIds = new StringBuilder();
        for (JsonElement element : groups) {
            JsonObject group = element.getAsJsonObject();
            if (isMember(group, user.get("ID").getAsInt())) {
                groupIds.append(groupIds.length() == 0 ? "" : ",").append(group.get("ID").getAsInt());
            }
        }
        answer.addProperty("groupId", groupIds.toString());
        return answer.toString();
    }

    private String sendEmail(String userName) {
        JsonObject user = find(users, "UserName", userName);
        if (user == null) {
            return "false";
        }
        JsonObject answer = new JsonObject();
        // A random code from 000000 to 999999, zero-padded. Nothing is emailed and the code is not
        // kept, so only the answer carries it.
        answer.addProperty("Code", String.format("%06d", random.nextInt(1000000)));
        answer.add("Email", user.get("Email"));
        answer.add("userID", user.get("ID"));
        return answer.toString();
    }

    private String editPassword(String userId, String password) {
        JsonObject user = find(users, "ID", userId);
        // The user is looked up by ID compared as text. The new password is stored as sent and is
        // checked by later LoginV2 calls.
        if (user == null || password == null || password.isEmpty()) {
            return "false";
        }
        user.addProperty("Password", password);
        return "true";
    }

    private String activate(String userName, String groupCode, String activationCode) {
        JsonObject user = find(users, "UserName", userName);
        for (JsonElement element : groups) {
            JsonObject group = element.getAsJsonObject();
            // A group matches when both its GroupCode and its ActivationCode equal the values
            // sent. Groups without a GroupCode are skipped, and an unknown user matches nothing.
            if (user != null && group.has("GroupCode") && group.get("GroupCode").getAsString().equals(groupCode)
                    && group.get("ActivationCode").getAsString().equals(activationCode)) {
                // An already active group just answers true and adds no one; only the first
                // activation adds the user and returns the group's ID and name.
                if (group.get("IsActive").getAsBoolean()) {
                    return "true";
                }
                group.addProperty("IsActive", true);
                if (!isMember(group, user.get("ID").getAsInt())) {
                    group.getAsJsonArray("Members").add(user.get("ID").getAsInt());
                }
                JsonObject answer = new JsonObject();
                answer.add("ID", group.get("ID"));
                answer.add("GroupName", group.get("GroupName"));
                return answer.toString();
            }
        }
        return "false";
    }

    private String exitChat(String groupId, String userId) {
        JsonObject group = find(groups, "ID", groupId);
        // Only groups whose IsChat is true can be left. A non-numeric userId throws, and the
        // request answers 500.
        if (group == null || !group.get("IsChat").getAsBoolean() || !isMember(group, Integer.parseInt(userId))) {
            return "false";
        }
        JsonArray members = group.getAsJsonArray("Members");
        // The id is wrapped as a number so that it equals the stored member; the first equal
        // element is removed.
        members.remove(new JsonPrimitive(Integer.parseInt(userId)));
        return "true";
    }

    private String enterpriseTeachers() {
        JsonArray answer = new JsonArray();
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            // Role 3 is the only role listed here and the only one EditEnterpriseTeacher accepts.
            if (user.get("RoleID").getAsInt() == 3) {
                JsonObject teacher = new JsonObject();
                for (String key : new String[] {"ID", "UserNum", "UserName", "NickName", "UserPic"}) {
                    // Keys the user lacks are sent as JSON null, so every entry has the same five
                    // fields.
                    teacher.add(key, user.has(key) ? user.get(key) : JsonNull.INSTANCE);
                }
                answer.add(teacher);
            }
        }
        return answer.toString();
    }

    private String editEnterpriseTeacher(String userId, String teacherId) {
        JsonObject student = find(users, "ID", userId);
        JsonObject teacher = find(users, "ID", teacherId);
        // The teacher must have role 3, but the student's role is not checked.
        if (student == null || teacher == null || teacher.get("RoleID").getAsInt() != 3) {
            return "false";
        }
        // Copies the teacher onto the student. A missing PracticeCompany or CompanyAddress is
        // stored as JSON null, because add turns null into JsonNull.
        student.add("EnterpriseTeacherID", teacher.get("ID"));
        student.add("EnterpriseTeacherName", teacher.get("NickName"));
        student.add("PracticeCompany", teacher.get("PracticeCompany"));
        student.add("CompanyAddress", teacher.get("CompanyAddress"));
        JsonObject answer = new JsonObject();
        // Result is the boolean true, unlike the plain "true" text that other methods answer with.
        answer.addProperty("Result", true);
        answer.add("PracticeCompany", teacher.get("PracticeCompany"));
        answer.add("CompanyAddress", teacher.get("CompanyAddress"));
        return answer.toString();
    }

    private String updateUserInfo(String userInfo) {
        // userInfo must hold a JSON object; missing or malformed text throws, and the request
        // answers 500.
        JsonObject sent = JsonParser.parseString(userInfo).getAsJsonObject();
        JsonObject user = sent.has("ID") ? find(users, "ID", sent.get("ID").getAsString()) : null;
        if (user == null) {
            return "false";
        }
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            // Every other field sent is added to or replaces a field of the stored user, so
            // Password and ID cannot change here. {"ID":1,"NickName":"x"} changes only user 1's
            // NickName.
            if (!field.getKey().equals("Password") && !field.getKey().equals("ID")) {
                user.add(field.getKey(), field.getValue());
            }
        }
        return "true";
    }
}

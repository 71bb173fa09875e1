// Stand-in for the app's own server, which can't be had: a small working replacement kept in
// memory and seeded from stubs/seed.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    public static final String SEED_FILE = "stubs/seed.json";
    /** System property holding the running HttpServer, so a copy of this class loaded by another class loader can take port 80 over. */
    private static final String RUNNING = "stubserver.http";
    private static StubServer instance;
    private static final Set<String> USER_ACTIONS = Set.of("FindPassWordUpdatePwd", "UserUpdatePwd", "GetUser", "UpdateUser",
            "GetUserInfo", "GetAsk", "AddAnswer", "AddSign", "GetPointAndState", "RecordPointBind");

    /** The User fields the app reads; replies carry only these. */
    public static class User {
        public int ID, UserRole, Sex;
        public String UserName, TrueName, Mobile, HeadPhoto, School, CreateTime;
    }

    /** A user with what the server keeps besides; teachers also have XueKe, IsOnline and teacher (TeacherData). */
    public static class Account extends User {
        public String password, grade, gxqm, XueKe, IsOnline, signedDay;
        public int points, pointCount;
        public boolean iconUploaded, vip;
        public JsonObject teacher;
    }

    public static class Question {
        public int ID, AskUserID, AskModel, Voice_Length, Source, State, AnswerCount, Integral, Appoint_UserID, Deleted;
        public String AskTitle, AskContent, AnswerContent, ImgUrl, Voice, AskName, Subject_Path, CreateTime, ModifiedTime, Appoint_RealName;
    }

    public static class Answer {
        public int ID, Source, AskID, AnswerUserID, IsTrue, Integral, Voice_Length, Deleted;
        public String AnswerContent, AnswerName, Voice, ImgUrl, CreateTime, ModifiedTime;
    }

    /** UserRole 1 = the asker (right side), 2 = the teacher (left side). */
    public static class IMMessage {
        public int ID, Voice_Length, TeacherID, StudentID, UserRole;
        public String AskID, Content, Voice, CreateTime;
    }

    public final Map<Integer, Account> users = new LinkedHashMap<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Answer> answers = new ArrayList<>();
    public final List<IMMessage> messages = new ArrayList<>();
    /** Stored files by path (uploads, their avatar copies, seeded images). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Last SMS code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> codeAskers = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    /** SubjectPath rows by the path of the level above (subject code, version path, grade path). */
    private final Map<String, JsonArray> subjectPaths = new HashMap<>();
    private final List<JsonObject> bank = new ArrayList<>();
    private JsonObject seed;
    private int sequence;
    private HttpServer http;
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass() == Account.class;
                }

                public boolean shouldSkipClass(Class<?> c) {
                    return false;
                }
            }).create();

    /** Starts the server once per JVM (127.0.0.1:80, seeded) and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            instance = new StubServer();
            instance.reset();
        }
        Object running = System.getProperties().get(RUNNING);
        if (instance.http == null || running != instance.http) {
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            instance.bind();
            System.getProperties().put(RUNNING, instance.http);
        }
        return instance;
    }

    private void bind() {
        IOException[] failure = new IOException[1];
        // Started from a daemon thread so the server's own thread is a daemon and the JVM can end.
        Thread starter = new Thread(() -> {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                http.createContext("/", this);
                http.start();
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new UncheckedIOException(failure[0]);
        }
    }

    /** Drops all state and seeds again from stubs/seed.json. */
    public synchronized void reset() {
        users.clear();
        questions.clear();
        answers.clear();
        messages.clear();
        files.clear();
        codes.clear();
        codeAskers.clear();
        verifiedPhones.clear();
        subjectPaths.clear();
        bank.clear();
        sequence = 100;
        try {
            seed = JsonParser.parseString(Files.readString(Path.of(SEED_FILE))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            Account account = gson.fromJson(e, Account.class);
            account.CreateTime = date(now - 30L * 86400000);
            account.pointCount = Math.max(account.pointCount, account.points);
            users.put(account.ID, account);
            if (account.teacher != null) {
                files.put(iconPath(account.ID), image("jpg", 96, 96, new Color(0x4A90D9)));
            }
        }
        JsonArray seeded = seed.getAsJsonArray("questions");
        for (int i = 0; i < seeded.size(); i++) {
            Question question = gson.fromJson(seeded.get(i), Question.class);
            question.CreateTime = question.ModifiedTime = date(now - (seeded.size() - i) * 3600000L);
            questions.add(question);
        }
        for (JsonElement e : seed.getAsJsonArray("answers")) {
            Answer answer = gson.fromJson(e, Answer.class);
            answer.CreateTime = answer.ModifiedTime = date(now - 1800000L);
            answers.add(answer);
        }
        seeded = seed.getAsJsonArray("messages");
        for (int i = 0; i < seeded.size(); i++) {
            IMMessage message = gson.fromJson(seeded.get(i), IMMessage.class);
            message.CreateTime = date(now - (seeded.size() - i) * 600000L);
            messages.add(message);
        }
        for (JsonElement e : seed.getAsJsonArray("images")) {
            String path = e.getAsString();
            files.put(path, image(path.endsWith(".png") ? "png" : "jpg", 320, 200, new Color(0xF5A623)));
        }
        for (JsonElement e : seed.getAsJsonArray("tquestions")) {
            JsonObject tquestion = e.getAsJsonObject();
            tquestion.addProperty("CreateTime", date(now));
            bank.add(tquestion);
        }
        // The question bank's levels: versions per subject, grades per version, chapters per grade.
        JsonObject subjects = seed.getAsJsonObject("subjects");
        int id = 1;
        for (JsonElement code : subjects.getAsJsonArray("codes")) {
            String subject = code.getAsString();
            for (JsonElement version : level(subjects, "versions", subject)) {
                String versionPath = subject + version.getAsJsonArray().get(0).getAsString();
                id = addPath(subject, versionPath, version, id);
                for (JsonElement grade : level(subjects, "grades", subject)) {
                    String gradePath = versionPath + grade.getAsJsonArray().get(0).getAsString();
                    id = addPath(versionPath, gradePath, grade, id);
                    for (JsonElement chapter : level(subjects, "chapters", subject)) {
                        id = addPath(gradePath, gradePath + chapter.getAsJsonArray().get(0).getAsString(), chapter, id);
                    }
                }
            }
        }
    }

    private static JsonArray level(JsonObject subjects, String name, String subject) {
        JsonObject levels = subjects.getAsJsonObject(name);
        return levels.getAsJsonArray(levels.has(subject) ? subject : "*");
    }

    private int addPath(String parent, String path, JsonElement codeAndName, int id) {
        JsonArray rows = subjectPaths.computeIfAbsent(parent, k -> new JsonArray());
        rows.add(obj("ID", id, "CategoryName", codeAndName.getAsJsonArray().get(1), "CategoryPath", path,
                "ListIndex", rows.size() + 1, "Deleted", 0));
        return id + 1;
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The user with that user name, or null. */
    public synchronized Account user(String userName) {
        return users.values().stream().filter(u -> userName.equals(u.UserName)).findFirst().orElse(null);
    }

    public synchronized Question question(int id) {
        return questions.stream().filter(q -> q.ID == id).findFirst().orElse(null);
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // From the raw text: URI would read "//UploadFile/…" (a voice URL) as a host.
            String path = exchange.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
            path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                get(exchange, path);
            } else if (path.toLowerCase().startsWith("/controls/")) {
                send(exchange, 200, "application/json; charset=utf-8", upload(exchange, path.toLowerCase(), body));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", action(new String(body, StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private void get(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String lower = path.toLowerCase();
        if (lower.equals("/tquestion/tqlist.aspx")) {
            send(exchange, 200, "text/html; charset=utf-8", bankListPage(query.getOrDefault("s", ""), toInt(query.get("t"))));
        } else if (lower.equals("/tquestion/detail.aspx")) {
            send(exchange, 200, "text/html; charset=utf-8", bankDetailPage(toInt(query.get("tq"))));
        } else {
            byte[] data = files.get(path);
            if (data == null && path.endsWith("_small.jpg")) {
                data = files.get(path.substring(0, path.length() - "_small.jpg".length()) + ".jpg");
            }
            if (data == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, contentType(lower), data);
            }
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".gif")) return "image/gif";
        if (path.endsWith(".bmp")) return "image/bmp";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".txt") || path.endsWith(".log")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- Question-bank web pages ----

    private byte[] bankListPage(String path, int type) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>试题列表</title></head><body>");
        int n = 0;
        for (JsonObject tquestion : bank) {
            if (tquestion.get("Subject_Path").getAsString().startsWith(path)
                    && (type == 0 || tquestion.get("TQType").getAsInt() == type)) {
                int id = tquestion.get("ID").getAsInt();
                html.append("<div class=\"tq\"><a href=\"/TQuestion/Detail.aspx?tq=").append(id).append("\">第")
                        .append(++n).append("题</a>").append(tquestion.get("TQContent").getAsString()).append("</div>");
            }
        }
        if (n == 0) {
            html.append("<p>暂无试题</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] bankDetailPage(int id) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>试题详细</title></head><body>");
        JsonObject tquestion = bank.stream().filter(t -> t.get("ID").getAsInt() == id).findFirst().orElse(null);
        if (tquestion == null) {
            html.append("<p>试题不存在</p>");
        } else {
            html.append("<div class=\"content\">").append(tquestion.get("TQContent").getAsString()).append("</div>")
                    .append("<div class=\"answer\">答案：").append(tquestion.get("Answers").getAsString()).append("</div>")
                    .append("<div class=\"resolve\">解析：").append(tquestion.get("TQResolve").getAsString()).append("</div>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- Uploads ----

    private byte[] upload(HttpExchange exchange, String path, byte[] body) {
        boolean avatar = path.contains("uploaduserimg");
        String folder = avatar ? "UserImg" : path.contains("uploadlogfile") ? "Log" : LocalDate.now(ZoneId.of("Asia/Shanghai")).toString().replace("-", "");
        int userId = 0;
        List<String> saved = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(body, exchange.getRequestHeaders().getFirst("Content-Type"))) {
            if (part.filename == null) {
                if (part.name.equals("userid")) {
                    userId = JsonParser.parseString(part.text()).getAsJsonObject().get("userid").getAsInt();
                }
                continue;
            }
            int dot = part.filename.lastIndexOf('.');
            String stored = "/UploadFile/" + folder + "/" + (avatar ? userId + "_" : "") + (++sequence)
                    + (dot >= 0 ? part.filename.substring(dot).toLowerCase() : ".jpg");
            files.put(stored, part.data);
            saved.add(stored);
            Account account = users.get(userId);
            if (avatar && account != null) {
                files.put(iconPath(userId), part.data);
                if (!account.iconUploaded) {
                    account.iconUploaded = true;
                    addPoints(account, points("icon"));
                }
            }
        }
        if (saved.isEmpty()) return fail("没有收到文件");
        return ok("上传成功", String.join(",", saved));
    }

    /** The path NetHelper.iconURL gives for a user's avatar. */
    public static String iconPath(int userId) {
        return "/UploadFile/DefaultImages/" + userId / 250000 + "/" + userId % 250000 / 500 + "/" + userId % 500 + ".jpg";
    }

    // ---- Actions ----

    private byte[] action(String body) {
        JsonObject c;
        try {
            c = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("请求格式错误");
        }
        String action = str(c, "action");
        int userId = num(c, "userid");
        Account user = users.get(userId);
        if (user == null && USER_ACTIONS.contains(action)) return fail("用户不存在");
        switch (action) {
            case "UserLogin": {
                String name = str(c, "username");
                Account found = users.values().stream()
                        .filter(u -> name.equals(u.UserName) || name.equals(u.Mobile)).findFirst().orElse(null);
                if (found == null || !found.password.equals(str(c, "txtpwd1"))) return fail("用户名或密码错误");
                return ok("登录成功", found, yuDian(found));
            }
            case "InsertUser": {
                String phone = str(c, "username");
                if (phone.isEmpty() || str(c, "txtpwd1").isEmpty()) return fail("手机号和密码不能为空");
                if (phoneTaken(phone)) return fail("该手机号已注册");
                Account account = new Account();
                account.ID = Math.max(2000, users.keySet().stream().mapToInt(i -> i).max().orElse(0)) + 1;
                account.UserRole = 1;
                account.UserName = phone;
                account.password = str(c, "txtpwd1");
                account.TrueName = str(c, "txtrealname");
                account.Mobile = verifiedPhones.contains(phone) ? phone : null;
                account.CreateTime = date(System.currentTimeMillis());
                users.put(account.ID, account);
                return ok("注册成功", account, yuDian(account));
            }
            case "GetCode": {
                String phone = str(c, "txtphone");
                if (phone.isEmpty()) return fail("请输入手机号");
                if (userId == 0 ? phoneTaken(phone) : users.values().stream().anyMatch(u -> u.ID != userId && phone.equals(u.Mobile))) {
                    return fail("该手机号已注册");
                }
                return sendCode(phone, userId);
            }
            case "FindPassWordgetcode": {
                String phone = str(c, "txtphone");
                if (byPhone(phone) == null) return fail("该手机号未注册");
                return sendCode(phone, 0);
            }
            case "VerificationCode": {
                String phone = str(c, "txtphone");
                if (!checkCode(c)) return fail("验证码错误");
                verifiedPhones.add(phone);
                Account owner = users.get(userId != 0 ? userId : codeAskers.getOrDefault(phone, 0));
                if (owner != null) {
                    owner.Mobile = phone;
                }
                return ok("验证成功");
            }
            case "FindPassWordcheckcode": {
                Account found = byPhone(str(c, "txtphone"));
                if (found == null) return fail("该手机号未注册");
                if (!checkCode(c)) return fail("验证码错误");
                return ok("验证成功", obj("userid", found.ID, "username", found.UserName));
            }
            case "FindPassWordUpdatePwd":
            case "UserUpdatePwd": {
                boolean change = action.equals("UserUpdatePwd");
                if (change && !user.password.equals(str(c, "txtpwd1"))) return fail("原密码错误");
                String password = str(c, change ? "txtpwd2" : "txtpwd1");
                if (password.isEmpty()) return fail("新密码不能为空");
                user.password = password;
                return ok("密码修改成功");
            }
            case "GetUser": {
                JsonObject extra = obj("userpath", "", "grade", user.grade, "gxqm", user.gxqm);
                return ok("", user, yuDian(user), extra);
            }
            case "UpdateUser": {
                if (c.has("txtrealname")) user.TrueName = str(c, "txtrealname");
                if (c.has("txtName")) user.gxqm = str(c, "txtName");
                if (c.has("selectGrade")) user.grade = str(c, "selectGrade");
                if (c.has("headPhoto")) user.HeadPhoto = str(c, "headPhoto");
                user.Sex = num(c, "rdosex");
                return ok("保存成功");
            }
            case "GetTeacherList": {
                JsonArray list = new JsonArray();
                for (Account teacher : teachers()) {
                    list.add(obj("ID", teacher.ID, "TeacherID", str(teacher.teacher, "ID"), "TrueName", teacher.TrueName,
                            "XueKe", teacher.XueKe, "IsOnline", teacher.IsOnline, "AnswerRows", String.valueOf(answerCount(teacher.ID)),
                            "Good_Rate", num(teacher.teacher, "Good_Rate"), "Middle_Rate", num(teacher.teacher, "Middle_Rate"),
                            "Bad_Rate", num(teacher.teacher, "Bad_Rate")));
                }
                return reply(1, "", "data", list);
            }
            case "GetTeacher": {
                if (user == null || user.teacher == null) return fail("老师不存在");
                JsonObject data = user.teacher.deepCopy();
                data.addProperty("AnswerRows", String.valueOf(answerCount(user.ID)));
                return ok("", user, data);
            }
            case "GetUserInfo": {
                return ok("", obj("isvip", user.vip ? "1" : "0",
                        "askrow", String.valueOf(questions.stream().filter(q -> q.AskUserID == user.ID).count()),
                        "answerrow", String.valueOf(answerCount(user.ID)), "points", String.valueOf(user.points)));
            }
            case "GetHelpAsk": {
                return ok("", obj("allaskrow", questions.size()));
            }
            case "GetAsk": {
                int points = num(c, "points");
                if (points > user.points) return fail("雨点不足");
                Account teacher = users.get(num(c, "teacherid"));
                if (num(c, "askmodel") == 1 && (teacher == null || teacher.teacher == null)) return fail("老师不存在");
                String now = date(System.currentTimeMillis());
                Question question = gson.fromJson(obj("ID", ++sequence, "AskTitle", str(c, "asktitle"), "AskContent", "",
                        "AskUserID", user.ID, "AskName", name(c, user), "AskModel", num(c, "askmodel"), "ImgUrl", str(c, "imgurl"),
                        "Voice", str(c, "huativoice"), "Voice_Length", num(c, "askvoicelength"), "Source", num(c, "asksource"),
                        "Subject_Path", str(c, "path"), "Integral", points, "CreateTime", now, "ModifiedTime", now), Question.class);
                if (question.AskModel == 1) {
                    question.Appoint_UserID = teacher.ID;
                    question.Appoint_RealName = teacher.TrueName;
                }
                user.points -= points;
                questions.add(question);
                return ok("提问成功", question);
            }
            case "GetAskList": {
                String path = str(c, "path");
                String keyword = str(c, "k");
                int type = num(c, "type");
                List<Question> list = newestFirst(questions, q -> (type != 0 || q.AskUserID == userId)
                        && (path.isEmpty() || path.equals(q.Subject_Path))
                        && (keyword.isEmpty() || q.AskTitle != null && q.AskTitle.contains(keyword)), q -> q.ID);
                return ok("", page(list, c), list.size());
            }
            case "GetAskModel":
            case "UpdateAsk": {
                Question question = question(num(c, "askid"));
                if (question == null) return fail("问题不存在");
                if (action.equals("UpdateAsk")) {
                    if (str(c, "asktitle").isEmpty()) return fail("追问内容不能为空");
                    question.AskContent = nonNull(question.AskContent) + "<br/>" + str(c, "asktitle");
                    question.ModifiedTime = date(System.currentTimeMillis());
                }
                return ok("", question);
            }
            case "AddAnswer": {
                Question question = question(num(c, "askid"));
                if (question == null) return fail("问题不存在");
                if (question.State == 1) return fail("问题已解决，不能再回答");
                String now = date(System.currentTimeMillis());
                Answer answer = gson.fromJson(obj("ID", ++sequence, "AskID", question.ID, "Source", num(c, "asksource"),
                        "AnswerContent", str(c, "asktitle"), "AnswerUserID", user.ID, "AnswerName", name(c, user),
                        "Voice", str(c, "huativoice"), "Voice_Length", num(c, "askvoicelength"), "ImgUrl", str(c, "imgurl"),
                        "CreateTime", now, "ModifiedTime", now), Answer.class);
                answers.add(answer);
                question.AnswerCount++;
                return ok("回答成功", answer);
            }
            case "GetAnswerListByAskid": {
                int askId = num(c, "askid");
                List<Answer> list = answers.stream()
                        .filter(a -> a.AskID == askId && (userId == 0 || a.AnswerUserID == userId)).collect(Collectors.toList());
                return ok("", list);
            }
            case "AdoptionAnswer": {
                Question question = question(num(c, "askid"));
                int answerId = num(c, "helpanswerid");
                Answer answer = answers.stream().filter(a -> a.ID == answerId).findFirst().orElse(null);
                if (question == null || answer == null || answer.AskID != question.ID) return fail("答案不存在");
                if (question.State == 1) return fail("该问题已采纳过答案");
                answer.IsTrue = 1;
                answer.Integral = question.Integral;
                question.State = 1;
                question.AnswerContent = answer.AnswerContent;
                if (users.containsKey(answer.AnswerUserID)) {
                    addPoints(users.get(answer.AnswerUserID), question.Integral);
                }
                return ok("采纳成功");
            }
            case "GetAnswerList": {
                String keyword = str(c, "k");
                JsonArray list = new JsonArray();
                for (Answer answer : page(newestFirst(answers, a -> a.AnswerUserID == userId && question(a.AskID) != null
                        && (nonNull(a.AnswerContent) + question(a.AskID).AskTitle).contains(keyword), a -> a.ID), c)) {
                    Question question = question(answer.AskID);
                    list.add(obj("AskID", question.ID, "AnswerID", answer.ID, "AskTitle", nonNull(question.AskTitle),
                            "AskContent", nonNull(question.AskContent), "AnswerContent", nonNull(answer.AnswerContent),
                            "AnswerDate", answer.CreateTime, "AnswerCount", question.AnswerCount, "State", question.State,
                            "IsTrue", answer.IsTrue, "Subject_Path", question.Subject_Path));
                }
                return ok("", list);
            }
            case "GetHelpIM": {
                Question question = question(num(c, "askid"));
                if (question == null) return fail("问题不存在");
                StringBuilder content = new StringBuilder(str(c, "asktitle"));
                for (String image : str(c, "imgurl").split(",")) {
                    if (!image.isEmpty()) {
                        content.append('▓').append(image);
                    }
                }
                if (content.length() == 0 && str(c, "huativoice").isEmpty()) return fail("发送内容不能为空");
                IMMessage message = gson.fromJson(obj("ID", ++sequence, "AskID", String.valueOf(question.ID),
                        "Content", content.toString(), "Voice", str(c, "huativoice"), "Voice_Length", num(c, "askvoicelength"),
                        "TeacherID", question.Appoint_UserID, "StudentID", question.AskUserID, "UserRole", 1,
                        "CreateTime", date(System.currentTimeMillis())), IMMessage.class);
                messages.add(message);
                return ok("发送成功", message);
            }
            case "GetHelpIMList": {
                String askId = String.valueOf(num(c, "askid"));
                List<IMMessage> list = newestFirst(messages, m -> askId.equals(m.AskID), m -> m.ID);
                return ok("", page(list, c), list.size());
            }
            case "GetSubject": {
                int type = num(c, "type");
                String parent = str(c, type == 2 ? "xk" : type == 3 ? "bb" : "nj");
                JsonArray rows = subjectPaths.get(parent);
                if (rows == null) {
                    // Never empty (the app reads the first row): the level above stands for "all".
                    rows = array(obj("ID", 0, "CategoryName", "全部", "CategoryPath", parent));
                }
                return reply(1, "", "data", rows);
            }
            case "TQList": {
                String keyword = str(c, "k");
                int type = num(c, "t");
                List<JsonObject> list = bank.stream()
                        .filter(t -> t.get("TQContent").getAsString().contains(keyword)
                                && (type == 0 || t.get("TQType").getAsInt() == type))
                        .collect(Collectors.toList());
                if (list.isEmpty()) return ok("没有找到相关试题");
                return ok("", page(list, c), list.size());
            }
            case "AddSign": {
                if (today().equals(user.signedDay)) return fail("今天已经签到过了");
                user.signedDay = today();
                addPoints(user, points("sign"));
                return ok("签到成功，获得" + points("sign") + "雨点");
            }
            case "GetPointAndState": {
                return ok("", points("sign"), points("icon"), points("invite"),
                        today().equals(user.signedDay), user.iconUploaded);
            }
            case "RecordPointBind": {
                int type = num(c, "type");
                boolean done = type == 2 ? user.Mobile != null && !user.Mobile.isEmpty()
                        : type == 1 ? today().equals(user.signedDay) : user.iconUploaded;
                return ok("", done ? 1 : 0);
            }
            case "GetShartIt":
                return ok("", str(seed, "share"));
            case "GetAboutUs":
                return ok("", str(seed, "aboutUs"));
            default:
                return fail("未知的操作：" + action);
        }
    }

    private byte[] sendCode(String phone, int userId) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        codeAskers.put(phone, userId);
        System.out.println("SMS " + phone + " " + code);
        return ok("验证码已发送");
    }

    private boolean checkCode(JsonObject c) {
        String code = codes.get(str(c, "txtphone"));
        return code != null && code.equals(str(c, "txtcode"));
    }

    private boolean phoneTaken(String phone) {
        return users.values().stream().anyMatch(u -> phone.equals(u.UserName) || phone.equals(u.Mobile));
    }

    private Account byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.Mobile) || phone.equals(u.UserName)).findFirst().orElse(null);
    }

    private List<Account> teachers() {
        return users.values().stream().filter(u -> u.UserRole == 2 && u.teacher != null).collect(Collectors.toList());
    }

    private long answerCount(int userId) {
        return answers.stream().filter(a -> a.AnswerUserID == userId).count();
    }

    private int points(String task) {
        return seed.getAsJsonObject("points").get(task).getAsInt();
    }

    private static void addPoints(Account account, int points) {
        account.points += points;
        account.pointCount += points;
    }

    private JsonObject yuDian(Account account) {
        return obj("ID", account.ID, "UserID", account.ID, "Points", account.points, "PointCount", account.pointCount);
    }

    private static String name(JsonObject c, Account user) {
        String name = str(c, "username");
        return !name.isEmpty() ? name : user.TrueName != null && !user.TrueName.isEmpty() ? user.TrueName : user.UserName;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static <T> List<T> newestFirst(List<T> all, Predicate<T> keep, ToIntFunction<T> id) {
        return all.stream().filter(keep).sorted(Comparator.comparingInt(id).reversed()).collect(Collectors.toList());
    }

    /** Page pageindex (from 1) of pagesize rows; pagesize 0 keeps all. */
    private static <T> List<T> page(List<T> all, JsonObject c) {
        int size = num(c, "pagesize");
        if (size <= 0) return all;
        int from = Math.min(all.size(), (Math.max(1, num(c, "pageindex")) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private JsonArray array(Object... items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(item instanceof JsonElement ? (JsonElement) item : gson.toJsonTree(item));
        }
        return array;
    }

    /** A JsonObject from key, value pairs. */
    private JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : gson.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private byte[] ok(String message, Object... datas) {
        return reply(1, message, "datas", array(datas));
    }

    private byte[] fail(String message) {
        return reply(0, message, "datas", new JsonArray());
    }

    private byte[] reply(int success, String message, String key, JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        reply.add(key, data);
        return gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return toInt(str(o, key));
    }

    private static int toInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String date(long millis) {
        return "/Date(" + millis + "+0800)/";
    }

    private static String today() {
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
    }

    /** A plain picture for the seeded images. */
    private static byte[] image(String format, int width, int height, Color color) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

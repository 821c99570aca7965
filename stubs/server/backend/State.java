// Stand-in of the app's backend: its whole in-memory state (plain classes, public fields), seeded from
// stubs/server/backend/seed.json. Tests read and change it directly through BackendServer.get().state().
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class State {

    public static class School {
        public int id;
        public String name;
        public String logo = "";
        public String intro = "";
        public String address = "";
        public String city = "";
        public int financeType;     // online tuition: 0 not open, 1 wallet (JD), 2 Bank of Shanghai, 3 Alipay bills
        public int financeStatus;   // type 3: the school's state with Alipay (3, 7 bills open to families)
        public double lat;          // where it is (nearby kindergartens)
        public double lng;
        public Camera camera;       // null: no cameras to watch (tile 16)
    }

    /** The school's cameras, watched through the video plugin app: the plugin (package, page, lowest version) and the school's account. */
    public static class Camera {
        public String packageName;
        public String activityName;
        public int lowestVersion;
        public String account;
        public String password;
    }

    /** A tuition bill the school issued to a child: its items (name, yuan). */
    public static class Fee {
        public int id;
        public int childId;
        public String name;
        public Map<String, String> items = new LinkedHashMap<>();
        public boolean paid;
        public String time = now();

        public String total() {
            return String.format("%.2f", items.values().stream().mapToDouble(Double::parseDouble).sum());
        }
    }

    public static class Klass {
        public int id;
        public int schoolId;
        public String name;
        public String pic = "";
    }

    public static class User {
        public int id;
        public String mobile;
        public String password;
        public String name = "";
        public String avatar = "";
        public int sex;             // 1 男 2 女
        public int type = 1;        // 1 家长, 2 老师, 3 园长
        public String birthday = "";
        public String signature = "";
        public List<Integer> classIds = new ArrayList<>();   // a teacher's classes
        public String wechatId;     // bound WeChat account (token_id), null = unbound
        public String wechatNick;
        public boolean activated = true; // false: created by an invitation, password not yet set by its owner
        public boolean mustResetPassword;
        public String vipUntil;     // "yyyy-MM-dd"; null = not a member (only a test marks it)
        public int beans;           // wisdom beans
        public String bankCard = ""; // tuition: the Bank of Shanghai card he bound (BindBankCardFrg)
        public int flowers;
        public String registered = now();
        public int currentChildId;  // the child the parent last logged in with
        public Set<Integer> attention = new LinkedHashSet<>(); // followed content accounts
        public List<String> signDates = new ArrayList<>();     // days he signed in on the class circle
        public int score;           // sign-in points
        public String photo = "";   // a teacher's picture on the teachers' page: a seeded file (files/<photo>)
        public String background = ""; // the picture behind his home page's header: a seeded file (files/<background>)

        public String hx() {
            // the app's IM account name (ImUtils.toImUserId)
            return "hyww_" + id;
        }
    }

    public static class Child {
        public int id;
        public boolean welcomed;    // the class welcome was shown
        public boolean toComplete;  // entered by its school: the family still has to fill in its info (jump2page 3)
        public String name;
        public String avatar = "";
        public String birthday = "";
        public int sex;
        public int classId;         // 0 = not in a kindergarten
        public String phone = "";
        public List<Growth> growth = new ArrayList<>();
    }

    /** A family member of a child: the user, his relation to the child, and whether he's the main guardian. */
    public static class Member {
        public int childId;
        public int userId;
        public String call;         // 爸爸 妈妈 爷爷 ...
        public int subtype;         // relation: 1 妈妈 2 爸爸 3 爷爷 4 奶奶 5 外公 6 外婆 7 其他
        public boolean admin;       // the main guardian
    }

    public static class Sms {
        public String mobile;
        public String code;
        public long expiresAt;      // millis; a test may set it in the past
        public boolean verified;    // checked by the code-check call
        public boolean used;        // consumed by the call it was for
        public int sent = 1;        // codes sent to the mobile in a row
    }

    /** A person allowed to pick the child up at the gate (the attendance page's pick-up list). */
    public static class Picker {
        public int id;
        public int childId;
        public String call;
        public String pic = "";
    }

    /** A family invitation sent by a member to a mobile, for a child. */
    public static class Invite {
        public int id;
        public int fromUserId;
        public int childId;
        public String mobile;
        public String call;
        public int subtype;
        public int status;          // 0 待接受, 1 已接受, 2 已拒绝, 3 已取消
        public int type;            // 0 by SMS to the mobile, 1 by a WeChat link (mobile "")
        public String time = now();
    }

    /** A school's invitation or a parent's application to enter a class. */
    public static class Entrance {
        public int id;
        public int childId;
        public int classId;
        public int userId;
        public String name;         // the child's name as applied
        public String call;
        public int status;          // 0 待审核, 1 通过, 2 拒绝
        public boolean fromSchool;  // true: the school invited the child
        public String time = now();
    }

    public static class Circle {
        public String id;           // CLASS_n, SCHOOL_n, CHILD_n, or a number for family / interest circles
        public String name;
        public String icon = "";
        public String intro = "";
        public String wall = "";
        public int type;            // 1 班级, 2 学校, 3 孩子(成长), 4 家庭, 5 兴趣 / 话题
        public int ownerId;
        public String category = "";
        public int access = 1;      // topic circles: 1 公开, 2 私密
        public Set<Integer> members = new LinkedHashSet<>();
        public Map<Integer, String> nicks = new LinkedHashMap<>();
        public Map<String, Set<Integer>> signs = new LinkedHashMap<>(); // day -> who signed in (topic circles)
        public String created = now();
    }

    public static class Post {
        public int id;
        public String circleId;
        public int authorId;
        public String text = "";
        public List<String> pics = new ArrayList<>();
        public String video;
        public String audio;
        public int audioTime;
        public String time = now();
        public long millis = System.currentTimeMillis();
        public boolean top;
        public boolean essence;
        public boolean secret;      // diary: only the family sees it
        public int kind;            // 0 圈子文章, 1 日记, 2 话题动态
        public String keyword = ""; // diary: the theme activity it was written for
        public List<String> alsoIn = new ArrayList<>(); // further circles it was published to
        public String link;         // shared link: url, title, sub title, picture
        public String linkTitle;
        public String linkSubTitle;
        public String linkPic;
        public Set<Integer> shielded = new LinkedHashSet<>(); // users who hid it
        public Set<Integer> praises = new LinkedHashSet<>();
        public Set<Integer> collectors = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public int id;
        public int authorId;
        public int toUserId;
        public int parentId;        // a reply to a first-level comment
        public String text;
        public String audio;
        public int audioTime;
        public List<String> pics = new ArrayList<>();
        public String time = now();
        public long millis = System.currentTimeMillis();
        public Set<Integer> praises = new LinkedHashSet<>();
    }

    /** A circle message-box entry: someone replied to / praised the user's post, or a system note. */
    public static class BizMsg {
        public int id;
        public int toUserId;
        public int fromUserId;
        public int type;            // 1 回复, 2 点赞, 3 系统
        public String text = "";
        public String source = "";  // the post's text
        public String circleId;
        public int postId;
        public boolean read;
        public boolean done;
        public long millis = System.currentTimeMillis();
    }

    /** A letter to the principal (the school's mailbox). */
    public static class Mail {
        public int id;
        public int userId;
        public int schoolId;
        public String content;
        public boolean anonymous;
        public String time = now();
        public final List<Comment> replies = new ArrayList<>();
    }

    public static class Notice {
        public int id;
        public int schoolId;
        public int classId;         // 0 = the whole school
        public int authorId;
        public String title;
        public String content;
        public List<String> pics = new ArrayList<>();
        public String time = now();
        public Set<Integer> readers = new LinkedHashSet<>();
        public Set<Integer> likes = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static class Photo {
        public int id;
        public int childId;
        public int userId;
        public String url;
        public boolean video;
        public long size;
        public String time = now();
    }

    /** One card swipe / scan at the school gate. */
    public static class Punch {
        public int id;
        public int childId;
        public String date;         // yyyy-MM-dd
        public String time;         // HH:mm
        public int type;            // 1 入园, 2 离园
        public String temperature = "";
        public int pickerId;        // the family member who brought / took the child
        public String pic = "";
    }

    public static class Leave {
        public int id;
        public int childId;
        public int userId;
        public String start;
        public String end;
        public int reasonType;      // 1 病假, 2 事假 ...
        public String reason;
        public int status;          // 0 待审批, 1 同意, 2 拒绝
        public int reviewerId;
        public String remark;
        public String time = now();
    }

    public static class Card {
        public String cardNo;
        public int childId;
        public int userId;          // holder (family member)
        public int status = 1;      // 1 正常, 2 挂失
        public String time = now();
    }

    public static class Friend {
        public int userId;
        public int friendId;
        public String remark = "";
        public boolean favorite;
        public int status;          // 0 申请中, 1 好友
        public String message = "";
        public String time = now();
    }

    public static class Group {
        public String id;           // hx group id
        public String name;
        public int classId;
        public Set<Integer> members = new LinkedHashSet<>();
        public Set<Integer> muted = new LinkedHashSet<>();
        public Set<Integer> noDisturb = new LinkedHashSet<>();
    }

    public static class Order {
        public int id;
        public String orderNo;
        public int userId;
        public String product;      // vip / beans / card / activity / tuition ...
        public int productId;
        public String title;
        public double price;
        public int quantity = 1;
        public boolean paid;        // only a test marks an order paid (markPaid)
        public boolean used;        // activity orders: the merchant took the verify code (a test sets it)
        public String time = now();
        public String evaluation;
        public int stars;
    }

    /** Something the app sells: VIP months, wisdom beans, attendance cards. */
    public static class Product {
        public int id;
        public String kind;         // vip / beans / card
        public String title;
        public double price;
        public int months;          // vip
        public int beans;           // beans
        public double originalPrice; // gift: price before the offer
        public int stock;           // gift: packages left
    }

    public static class Ad {
        public int id;
        public int type;            // 3 家长端开屏, 19 发现页轮播, 25 发现页菜单, 26 发现页列表
        public String name;
        public String picture;
        public String link = "";
        public int seconds = 3;
        public int order;           // 26: its place in the article list
        public String start = "2000-01-01 00:00:00";
        public String end = "2099-12-31 23:59:59";
    }

    /** A question to the online doctors (在线问诊); no doctor has taken it until one answers. */
    public static class Question {
        public int id;
        public int userId;
        public String text;
        public String images = "";  // the uploaded pictures, comma-separated (each "url|...")
        public String age = "";
        public int sex;             // 0 男, 1 女
        public String time = now();
    }

    public static class Article {
        public int id;
        public String title;
        public String summary = "";
        public String content = "";
        public String pic = "";
        public int category;        // find-tab / study category
        public int kind;            // 0 文章, 1 音频, 2 视频
        public String media = "";
        public String source = "";  // where a lesson comes from
        public int plays;           // times a lesson was played
        public String time = now();
        public Set<Integer> praises = new LinkedHashSet<>();
        public Set<Integer> collectors = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static class Activity {
        public int id;
        public String title;
        public String pic = "";
        public String address = "";
        public double price;
        public String start = "";
        public int type;
    }

    public static class Growth {
        public int id;
        public String date;
        public double height;
        public double weight;
    }

    /** A request to the teacher to give the child medicine. */
    public static class Medicine {
        public int id;
        public int childId;
        public int userId;
        public String content;
        public String feedTime;     // yyyy-MM-dd HH:mm:ss
        public List<String> pics = new ArrayList<>();
        public List<Comment> replies = new ArrayList<>();
        public Set<Integer> readBy = new LinkedHashSet<>();
        public String created = now();
    }

    /** A school bus with its gate machine (alias), its teacher, riders and last GPS fix. */
    public static class Bus {
        public String alias;
        public int schoolId;
        public String name;
        public String plate;
        public int teacherId;
        public String days = "周一至周五";
        public String hours = "07:00-08:30|16:00-17:30";
        public boolean running;     // between leaving and parking
        public double lat;
        public double lon;
        public Map<Integer, Integer> riders = new LinkedHashMap<>(); // child -> 0 未上车, 1 已上车, 2 已下车
    }

    /** A live stream a user hosts. */
    /** A smart watch / band the maker registered: childId 0 until a parent binds it. */
    public static class Watch {
        public String cid;
        public int childId;
        public int adminId;         // the parent who bound it
        // what the watch server keeps (socket commands): set when a parent adds the terminal
        public String terminalId;   // null until a parent adds it
        public String name = "";    // the name the admin gave it
        public String mobile = "";  // the watch's SIM number
        public int height;
        public int weight;
        public int ringVolume = 2;     // 0 low, 1 middle, 2 high
        public int callVolume = 2;
        public int resets;          // factory resets sent to it
        public int steps;
        public String cardNo = "";  // attendance card bound to it
        public double lat = 31.2304;  // where it last reported
        public double lng = 121.4737;
        public String located;          // "yyyy-MM-dd HH:mm:ss" of that report; null: never located
        public String address = "";
        public final List<TrackPoint> track = new ArrayList<>();        // positions of the past days
        public final List<Fence> fences = new ArrayList<>();
        public final List<SleepSegment> sleeps = new ArrayList<>();
        public final List<WatchPhone> phones = new ArrayList<>();       // white list
        public final List<Integer> watchers = new ArrayList<>();        // users following it, admin first
        public final List<Silence> silences = new ArrayList<>();        // class-time silence periods
    }

    /** A smart toy the maker registered (deviceNo in its QR code): childId 0 until a parent binds it. */
    public static class Toy {
        public String deviceNo;
        public String name = "";
        public String avatar = "";
        public int childId;
        public int userId;          // the parent who bound it
        public boolean online;
        public final List<ToyAlbum> albums = new ArrayList<>();   // what it plays, by classify
    }

    public static class ToyAlbum {
        public String classify;
        public String name;
    }

    public static class TrackPoint {
        public String time;         // "yyyy-MM-dd HH:mm:ss"
        public double lat;
        public double lng;
    }

    /** A safety fence: a circle around a place. */
    public static class Fence {
        public String id;
        public String name;
        public double lat;
        public double lng;
        public int radius;          // metres
    }

    /** A stretch of the child's night: type 0 awake, 1 light sleep, 2 deep sleep. */
    public static class SleepSegment {
        public String date;         // "yyyy-MM-dd"
        public String begin;        // "HH:mm"
        public String end;
        public String type;
    }

    public static class WatchPhone {
        public String id;
        public String name;
        public String number;
        public boolean manager;
    }

    public static class Silence {
        public String id;
        public String begin;        // "08:00"
        public String end;
        public int week;            // bit mask of the days, Monday = 1
        public boolean open = true;
    }

    public static class Stream {
        public String id;
        public int hostId;
        public String title;
        public String cover = "";
        public int price;           // wisdom beans to watch
        public int praises;
        public boolean ended;
        public Set<Integer> viewers = new LinkedHashSet<>();
        public Set<Integer> payers = new LinkedHashSet<>();  // viewers who paid its price
        public String time = now();
    }

    /** A kid's work the school shows (幼儿作品). */
    public static class Work {
        public int id;
        public int schoolId;
        public int userId;          // who uploaded it
        public String title = "";
        public String pic = "";     // its picture, grid tile and link: a seeded file (files/<pic>)
        public String time = now();
    }

    /** A class's plan for a week (周计划): week 0 this week, 1 next week; one text per day, Monday first. */
    public static class WeekPlan {
        public int classId;
        public int week;
        public List<String> days = new ArrayList<>();
    }

    /** A school's menu of a day (食谱): meal name > dishes. */
    public static class Recipe {
        public int id;
        public int schoolId;
        public String date;         // yyyy-MM-dd ("today" or "today+N" in the seed)
        public Map<String, List<String>> meals = new LinkedHashMap<>();
        public String note = "";
    }

    /** A tile of the class circle's function grid (CircleFunctionJumper types). */
    public static class Tile {
        public int type;
        public String title;
        public String icon = "";
        public String url = "";
    }

    /** An entry of the find tab's menu, or of the me tab's list (type as the screens switch on it). */
    public static class Link {
        public int type;
        public String name;
        public String url = "";
        public String photo = "";
        public int group;           // me tab: the list's section
    }

    /** A system / secretary message (MessageAisle). toUserId 0 = everyone. */
    public static class SysMsg {
        public long id;
        public int toUserId;
        public String title;
        public String content;
        public String time = now();
    }

    /** A content account (智慧号) parents follow (User.attention holds the followed ids). */
    public static class Zhh {
        public int id;
        public String name;
        public String logo = "";
        public String intro = "";
        public int type = 1;        // 1-5: the account's role tag
        public int praises;
        public List<Integer> albums = new ArrayList<>();  // its works: albums (StudyCat ids) of lessons
    }

    /** A category of the children's area (宝宝听听/宝宝看看 and their albums); type 1 audio, 2 video. */
    public static class StudyCat {
        public int id;
        public int parentId;
        public String name;
        public String desc = "";
        public String pic = "";
        public int type;
    }

    /** A child-development assessment (survey) the find tab offers. */
    public static class Survey {
        public int id;
        public String name;
        public String image = "";
    }

    /** The child's data a parent filled in to start a survey. */
    public static class SurveyStart {
        public int id;
        public int userId;
        public int surveyUserId;
        public String name;
        public String birthday;
        public String sex;
        public String height;
        public String weight;
        public String headGirth;
    }

    /** A government (education bureau) notice to a school's users: type 1 text, 3 a file to download. */
    public static class GovNotice {
        public int id;
        public int schoolId;
        public int type = 1;
        public String title;
        public String accessory = "";
        public String time = now();
        public Set<Integer> readers = new LinkedHashSet<>();
    }

    public static class StoredFile {
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        public StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Map<Integer, School> schools = new LinkedHashMap<>();
    public final Map<Integer, Klass> classes = new LinkedHashMap<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Child> children = new LinkedHashMap<>();
    public final List<Member> members = new ArrayList<>();
    public final Map<String, Sms> smsCodes = new LinkedHashMap<>();
    public final List<Invite> invites = new ArrayList<>();
    public final List<Entrance> entrances = new ArrayList<>();
    public final Map<String, Circle> circles = new LinkedHashMap<>();
    public final List<Work> works = new ArrayList<>();
    public final List<WeekPlan> weekPlans = new ArrayList<>();
    public final List<Recipe> recipes = new ArrayList<>();
    public final List<Post> reviews = new ArrayList<>();   // teachers' reviews of a child: circleId CHILD_n
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final List<BizMsg> bizMsgs = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    public final Map<Integer, Notice> notices = new LinkedHashMap<>();
    public final Map<Integer, Photo> photos = new LinkedHashMap<>();
    public final List<Punch> punches = new ArrayList<>();
    public final List<Picker> pickers = new ArrayList<>();
    public final Map<Integer, Leave> leaves = new LinkedHashMap<>();
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final List<Friend> friends = new ArrayList<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<String, Watch> watches = new LinkedHashMap<>();
    public final Map<String, Toy> toys = new LinkedHashMap<>();
    public final Map<Integer, Fee> fees = new LinkedHashMap<>();
    public final List<Product> products = new ArrayList<>();
    public final List<String> feedbacks = new ArrayList<>();
    public final Map<Integer, Ad> ads = new LinkedHashMap<>();
    public final Map<Integer, Question> questions = new LinkedHashMap<>();
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    public final Map<Integer, Activity> activities = new LinkedHashMap<>();
    public final Map<String, Stream> streams = new LinkedHashMap<>();
    public final Map<Integer, Medicine> medicines = new LinkedHashMap<>();
    public final Map<String, Bus> buses = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<String> leaveTypes = new ArrayList<>();
    public final List<String> leaveReasons = new ArrayList<>();
    public final List<Tile> tiles = new ArrayList<>();
    public final List<Link> findMenu = new ArrayList<>();
    public final List<Link> meLinks = new ArrayList<>();
    public final List<SysMsg> sysMsgs = new ArrayList<>();
    public final Map<Integer, Zhh> zhhs = new LinkedHashMap<>();
    public final List<Survey> surveys = new ArrayList<>();
    public final List<StudyCat> studyCats = new ArrayList<>();
    public final List<SurveyStart> surveyStarts = new ArrayList<>();
    public final Map<Integer, GovNotice> govNotices = new LinkedHashMap<>();
    public boolean registrationOpen = true;
    public String serviceName = "";
    public String servicePhone = "";
    public String circleLogo = "";   // the topic circles' default logo (files/<circleLogo>)
    /** Latest app version the update check offers (0 = none newer). */
    public int latestVersionCode;
    public String latestVersionName = "";
    /** The log service: 1 lets the app collect and upload logs (its LogConfigInfo switches), 0 stops it. */
    public int logEnable = 1;
    /** The logs the log service received: each upload's body (uid, log_type, content). */
    public final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<>());
    /** Every call served: "METHOD path request -> answer". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private int nextId = 10000;

    public synchronized int newId() {
        return ++nextId;
    }

    // ---- queries ---------------------------------------------------------------------------

    public User userByMobile(String mobile) {
        return users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    public List<Child> childrenOf(User u) {
        return members.stream().filter(m -> m.userId == u.id).map(m -> children.get(m.childId))
                .filter(c -> c != null).collect(Collectors.toList());
    }

    public List<Member> familyOf(Child c) {
        return members.stream().filter(m -> m.childId == c.id).collect(Collectors.toList());
    }

    public Member member(int childId, int userId) {
        return members.stream().filter(m -> m.childId == childId && m.userId == userId).findFirst().orElse(null);
    }

    public Klass classOf(Child c) {
        return classes.get(c.classId);
    }

    public School schoolOf(Klass k) {
        return k == null ? null : schools.get(k.schoolId);
    }

    public List<Child> childrenIn(int classId) {
        return children.values().stream().filter(c -> c.classId == classId).collect(Collectors.toList());
    }

    public List<User> teachersOf(int classId) {
        return users.values().stream().filter(u -> u.type != 1 && u.classIds.contains(classId)).collect(Collectors.toList());
    }

    public boolean isVip(User u) {
        return u.vipUntil != null && u.vipUntil.compareTo(today()) >= 0;
    }

    /** Circles the user sees: his children's class and school circles, their growth circles, and those he joined. */
    public List<Circle> circlesOf(User u) {
        List<Circle> out = new ArrayList<>();
        for (Child c : childrenOf(u)) {
            addCircle(out, "CHILD_" + c.id);
            if (c.classId != 0) {
                addCircle(out, "CLASS_" + c.classId);
                addCircle(out, "SCHOOL_" + classes.get(c.classId).schoolId);
            }
        }
        for (Integer k : u.classIds) {
            addCircle(out, "CLASS_" + k);
            addCircle(out, "SCHOOL_" + classes.get(k).schoolId);
        }
        for (Circle c : circles.values()) {
            if (c.members.contains(u.id) && !out.contains(c)) {
                out.add(c);
            }
        }
        return out;
    }

    private void addCircle(List<Circle> out, String id) {
        Circle c = circle(id);
        if (c != null && !out.contains(c)) {
            out.add(c);
        }
    }

    /** A circle by id; class, school and child circles exist as soon as their class / school / child does. */
    public Circle circle(String id) {
        Circle c = circles.get(id);
        if (c != null || id == null) {
            return c;
        }
        int n = num(id.substring(id.indexOf('_') + 1));
        if (id.startsWith("CLASS_") && classes.containsKey(n)) {
            c = newCircle(id, classes.get(n).name, 1);
            c.icon = classes.get(n).pic;
        } else if (id.startsWith("SCHOOL_") && schools.containsKey(n)) {
            c = newCircle(id, schools.get(n).name, 2);
            c.icon = schools.get(n).logo;
        } else if (id.startsWith("CHILD_") && children.containsKey(n)) {
            c = newCircle(id, children.get(n).name + "的成长圈", 3);
            c.icon = children.get(n).avatar;
        }
        if (c != null) {
            circles.put(id, c);
        }
        return c;
    }

    private Circle newCircle(String id, String name, int type) {
        Circle c = new Circle();
        c.id = id;
        c.name = name;
        c.type = type;
        return c;
    }

    /** Whether the user may read the circle. */
    public boolean canSee(User u, Circle c) {
        return c != null && (c.type == 5 || circlesOf(u).contains(c));
    }

    public List<Post> postsIn(String circleId) {
        List<Post> out = posts.values().stream().filter(p -> circleId.equals(p.circleId) || p.alsoIn.contains(circleId))
                .collect(Collectors.toList());
        out.sort((a, b) -> Long.compare(b.millis, a.millis));
        return out;
    }

    /** Tells a user about something that happened to his post (reply / praise) or a system note. */
    public void notify(int toUserId, int fromUserId, int type, String text, Post p) {
        if (toUserId == fromUserId) {
            return;
        }
        BizMsg m = new BizMsg();
        m.id = newId();
        m.toUserId = toUserId;
        m.fromUserId = fromUserId;
        m.type = type;
        m.text = text;
        if (p != null) {
            m.source = p.text;
            m.circleId = p.circleId;
            m.postId = p.id;
        }
        bizMsgs.add(m);
    }

    public List<Group> groupsOf(User u) {
        List<Group> out = new ArrayList<>();
        for (Child c : childrenOf(u)) {
            if (c.classId != 0) {
                out.add(classGroup(c.classId));
            }
        }
        for (Integer k : u.classIds) {
            Group g = classGroup(k);
            if (!out.contains(g)) {
                out.add(g);
            }
        }
        for (Group g : groups.values()) {
            if (g.members.contains(u.id) && !out.contains(g)) {
                out.add(g);
            }
        }
        return out;
    }

    /** The IM group of a class: its teachers and its children's family members. */
    public Group classGroup(int classId) {
        String id = "class" + classId;
        Group g = groups.get(id);
        if (g == null) {
            g = new Group();
            g.id = id;
            g.classId = classId;
            g.name = classes.get(classId).name + "家长群";
            groups.put(id, g);
        }
        for (User t : teachersOf(classId)) {
            g.members.add(t.id);
        }
        for (Child c : childrenIn(classId)) {
            for (Member m : familyOf(c)) {
                g.members.add(m.userId);
            }
        }
        return g;
    }

    public List<Friend> friendsOf(User u) {
        return friends.stream().filter(f -> f.userId == u.id && f.status == 1).collect(Collectors.toList());
    }

    public Friend friendship(int userId, int friendId) {
        return friends.stream().filter(f -> f.userId == userId && f.friendId == friendId).findFirst().orElse(null);
    }

    /** Stores bytes and gives the URL the app can load them from. */
    public String store(String base, StoredFile f) {
        String id = newId() + "-" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, f);
        return base + "files/" + id;
    }

    /** A test's own call: the order is paid, and what it bought takes effect (VIP months, beans). */
    public synchronized void markPaid(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) {
            return;
        }
        o.paid = true;
        User u = users.get(o.userId);
        Product p = products.stream().filter(x -> x.id == o.productId && x.kind.equals(o.product)).findFirst().orElse(null);
        if (p != null && p.kind.equals("vip")) {
            java.time.LocalDate from = isVip(u) ? java.time.LocalDate.parse(u.vipUntil) : java.time.LocalDate.now();
            u.vipUntil = from.plusMonths((long) p.months * o.quantity).toString();
        } else if (p != null && p.kind.equals("beans")) {
            u.beans += p.beans * o.quantity;
        } else if (o.product.equals("tuition") && fees.containsKey(o.productId)) {
            fees.get(o.productId).paid = true;
        }
    }

    // ---- time ------------------------------------------------------------------------------

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- seed ------------------------------------------------------------------------------

    /** The demo data: stubs/server/backend/seed.json under the project directory (user.dir). */
    public static State seeded() throws IOException {
        Path seed = Paths.get(System.getProperty("user.dir"), "stubs", "server", "backend", "seed.json");
        State s = new State();
        JsonObject doc = BackendServer.GSON.fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), JsonObject.class);
        s.load(doc);
        for (com.google.gson.JsonElement e : doc.getAsJsonArray("files")) {   // the seed's pictures, beside it
            s.files.put(e.getAsString(), new StoredFile(e.getAsString(), "image/png", Files.readAllBytes(seed.resolveSibling(e.getAsString()))));
        }
        return s;
    }

    /** Adds the records of a seed document (same shape as seed.json). */
    public void load(JsonObject seed) {
        com.google.gson.Gson g = BackendServer.GSON;
        seed.getAsJsonArray("schools").forEach(e -> put(schools, g.fromJson(e, School.class)));
        seed.getAsJsonArray("classes").forEach(e -> {
            Klass k = g.fromJson(e, Klass.class);
            classes.put(k.id, k);
        });
        seed.getAsJsonArray("users").forEach(e -> {
            User u = g.fromJson(e, User.class);
            users.put(u.id, u);
        });
        seed.getAsJsonArray("children").forEach(e -> {
            Child c = g.fromJson(e, Child.class);
            children.put(c.id, c);
        });
        seed.getAsJsonArray("members").forEach(e -> members.add(g.fromJson(e, Member.class)));
        if (seed.has("school")) {   // the school pages: kids' works, week plans, recipes, teachers' reviews
            JsonObject sp = seed.getAsJsonObject("school");
            sp.getAsJsonArray("works").forEach(e -> works.add(g.fromJson(e, Work.class)));
            sp.getAsJsonArray("weekPlans").forEach(e -> weekPlans.add(g.fromJson(e, WeekPlan.class)));
            sp.getAsJsonArray("recipes").forEach(e -> {
                Recipe r = g.fromJson(e, Recipe.class);
                if (r.date.startsWith("today")) {   // "today" or "today+N"
                    r.date = java.time.LocalDate.now().plusDays(r.date.length() > 5 ? Integer.parseInt(r.date.substring(6)) : 0).toString();
                }
                recipes.add(r);
            });
            sp.getAsJsonArray("reviews").forEach(e -> {
                Post p = g.fromJson(e, Post.class);
                p.millis = millis(p.time);
                reviews.add(p);
            });
        }
        if (seed.has("circles")) {
            seed.getAsJsonArray("circles").forEach(e -> {
                Circle c = g.fromJson(e, Circle.class);
                circles.put(c.id, c);
            });
        }
        seed.getAsJsonArray("posts").forEach(e -> {
            Post p = g.fromJson(e, Post.class);
            p.millis = millis(p.time);
            posts.put(p.id, p);
        });
        seed.getAsJsonArray("notices").forEach(e -> {
            Notice n = g.fromJson(e, Notice.class);
            notices.put(n.id, n);
        });
        seed.getAsJsonArray("articles").forEach(e -> {
            Article a = g.fromJson(e, Article.class);
            articles.put(a.id, a);
        });
        seed.getAsJsonArray("activities").forEach(e -> {
            Activity a = g.fromJson(e, Activity.class);
            activities.put(a.id, a);
        });
        seed.getAsJsonArray("punches").forEach(e -> {
            Punch p = g.fromJson(e, Punch.class);
            if (p.date.startsWith("today")) {   // "today" or "today-N": N days before the server started
                int back = p.date.length() > 5 ? Integer.parseInt(p.date.substring(6)) : 0;
                p.date = java.time.LocalDate.now().minusDays(back).toString();
            }
            punches.add(p);
        });
        serviceName = seed.get("serviceName").getAsString();
        servicePhone = seed.get("servicePhone").getAsString();
        circleLogo = seed.get("circleLogo").getAsString();
        seed.getAsJsonArray("leaveTypes").forEach(e -> leaveTypes.add(e.getAsString()));
        seed.getAsJsonArray("leaveReasons").forEach(e -> leaveReasons.add(e.getAsString()));
        seed.getAsJsonArray("tiles").forEach(e -> tiles.add(g.fromJson(e, Tile.class)));
        seed.getAsJsonArray("findMenu").forEach(e -> findMenu.add(g.fromJson(e, Link.class)));
        seed.getAsJsonArray("meLinks").forEach(e -> meLinks.add(g.fromJson(e, Link.class)));
        seed.getAsJsonArray("products").forEach(e -> products.add(g.fromJson(e, Product.class)));
        if (seed.has("ads")) {
            seed.getAsJsonArray("ads").forEach(e -> {
                Ad a = g.fromJson(e, Ad.class);
                ads.put(a.id, a);
            });
        }
        seed.getAsJsonArray("sysMsgs").forEach(e -> sysMsgs.add(g.fromJson(e, SysMsg.class)));
        if (seed.has("zhhs")) {
            seed.getAsJsonArray("zhhs").forEach(e -> {
                Zhh z = g.fromJson(e, Zhh.class);
                zhhs.put(z.id, z);
            });
        }
        if (seed.has("studyCats")) {
            seed.getAsJsonArray("studyCats").forEach(e -> studyCats.add(g.fromJson(e, StudyCat.class)));
        }
        if (seed.has("surveys")) {
            seed.getAsJsonArray("surveys").forEach(e -> surveys.add(g.fromJson(e, Survey.class)));
        }
        if (seed.has("govNotices")) {
            seed.getAsJsonArray("govNotices").forEach(e -> {
                GovNotice n = g.fromJson(e, GovNotice.class);
                govNotices.put(n.id, n);
            });
        }
    }

    private static void put(Map<Integer, School> m, School s) {
        m.put(s.id, s);
    }
}

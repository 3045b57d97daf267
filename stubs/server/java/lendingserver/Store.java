/*
 * Part of the lending-server replacement (see LendingServer): the state it keeps in memory (users,
 * sessions, loans, investments with their repayment plans, messages, SMS codes, devices, recharge
 * orders, withdrawals, auto-tender rules) and what a new server holds, read from the seed file
 * stubs/server/seed.json.
 */
package lendingserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {

    public static class User {
        public String userid;
        public String username;
        public String phone;
        public String md5Pwd;
        public String payPwd;
        public String email;
        public String emailStatus = "0";
        public String realName;
        public String idCard;
        public String realStatus = "0";
        public String bankStatus = "0";
        public BankCard card;
        public String emailToken;
        public BigDecimal useMoney = BigDecimal.ZERO;
        public BigDecimal noUseMoney = BigDecimal.ZERO;
        public int integral;
        public String grade = "LV1";
        public String vip = "0";
        public String gesture;
        public String gestureOnOff = "0";
        public int failCount;
        public long registerTime = System.currentTimeMillis();
    }

    public static class Loan {
        public String id;
        public String name;
        public String apr;
        public int timeLimit;
        public String timeLimitName;
        public BigDecimal account;
        public BigDecimal accountYes = BigDecimal.ZERO;
        public String borrowCatid;
        public String creditRating;
        public String creditName;
        public String styleName;
        public String repayType;
        public String userGroup = "0";
        public String channel = "0";
        public String tpStatus = "false";
        public String tenderPwd;
        public long pubtime = System.currentTimeMillis();

        public BigDecimal left() {
            return account.subtract(accountYes);
        }

        /** Share already invested, as a whole percent. */
        public String score() {
            return accountYes.multiply(BigDecimal.valueOf(100)).divide(account, 0, RoundingMode.DOWN).toString();
        }
    }

    /** One period of an investment's repayment plan. */
    public static class Repayment {
        public int order;
        public BigDecimal capital;
        public BigDecimal interest;
        public long repayTime;
        public String status = "0";
        public String isLate = "0";
    }

    public static class Investment {
        public String id;
        public String userid;
        public String loanId;
        public BigDecimal money;
        public long addtime = System.currentTimeMillis();
        public final List<Repayment> plan = new ArrayList<>();
    }

    public static class Message {
        public String id;
        public String userid;
        public String name;
        public String content;
        public long addtime = System.currentTimeMillis();
        public boolean read;
    }

    /**
     * An experience-money card: seeded with its number, password and the loan it can go into,
     * bound once to a user. status 0 unused, 1 invested, 2 interest paid, 3 expired.
     */
    public static class VirtualCard {
        public String id;
        public String cardNo;
        public String password;
        public String name;
        public String virtualCash;
        public int days;
        public String loanId;
        public String userid;
        public int status;
        public long beginTime;
        public long endTime;
        public long boundTime;
        public long investTime;
        public BigDecimal interest;
    }

    /** An auto-tender rule as saveAuto stores it; status "1" open, "0" closed. */
    public static class AutoRule {
        public String id;
        public String userid;
        public String leastMoney;
        public String saveAccount;
        public String tenderCatids;
        public String repayType;
        public String timeLimitType;
        public String timeLimitFirst = "";
        public String timeLimitLast = "";
        public String aprStatus;
        public String aprFirst = "";
        public String aprLast = "";
        public String tenderType;
        public String tenderMoney;
        public String status = "1";
        public long addtime = System.currentTimeMillis();
    }

    /**
     * A cash ("1") or rate ("0") coupon: seeded with its redeem code, bound once to a user, and
     * possibly locked to one of the user's auto-tender rules.
     */
    public static class Coupon {
        public String cardNo;
        public String cardType;
        public String name;
        public String cash;
        public String apr;
        public int minInvest;
        public long beginTime;
        public long endTime;
        public String userid;
        public String lockTenderId;
    }

    /** The bank card a user bound (account.do applyBank); recharges and withdrawals use it. */
    public static class BankCard {
        public String account;
        public String bankId;
        public String bankName;
        public String province;
        public String city;
        public String branch;
    }

    /** A recharge order (money.do appRecharge), signed with its own key; paid once on a checked notice. */
    public static class Order {
        public String no;
        public String userid;
        public BigDecimal money;
        public String key;
        public long addtime = System.currentTimeMillis();
        public boolean paid;
    }

    /** A withdrawal (money.do applyCash). */
    public static class Cash {
        public String userid;
        public BigDecimal money;
        public BigDecimal fee;
        public long addtime = System.currentTimeMillis();
    }

    public static class Sms {
        public String code;
        public String smsRandom;
    }

    /** What stubs/server/seed.json holds. */
    public static class Seed {
        public Map<String, String> version;
        /** The platform's risk reserve in yuan (the home tab's 风险准备金). */
        public String riskReserve;
        public List<Map<String, String>> ads;
        public List<Loan> loans;
        public Map<String, String> banks;
        public List<Map<String, String>> users;
        public List<VirtualCard> virtualCards;
        public List<Coupon> coupons;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new LinkedHashMap<>();
    public final List<Loan> loans = new ArrayList<>();
    public final List<Investment> investments = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<VirtualCard> virtualCards = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public final List<AutoRule> autoRules = new ArrayList<>();
    public final Map<String, Sms> sms = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Cash> cashes = new ArrayList<>();
    public final List<Map<String, String>> devices = new ArrayList<>();
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    public final List<String> logLines = new CopyOnWriteArrayList<>();
    public Seed seed;
    private int nextId = 1000;
    private final SecureRandom random = new SecureRandom();

    /** A store holding what the seed file gives a new server. */
    public static Store seeded() {
        Path path = Path.of(System.getProperty("lendingserver.seed", "stubs/server/seed.json"));
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            Store s = new Store();
            s.seed = new Gson().fromJson(in, Seed.class);
            s.loans.addAll(s.seed.loans);
            s.virtualCards.addAll(s.seed.virtualCards);
            s.coupons.addAll(s.seed.coupons);
            if (s.seed.users != null) {
                for (Map<String, String> u : s.seed.users) {
                    s.addUser(u.get("username"), u.get("phone"), md5(u.get("password")))
                            .useMoney = new BigDecimal(u.getOrDefault("balance", "0"));
                }
            }
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + path, e);
        }
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public void log(String line) {
        logLines.add(line);
        System.out.println("[lending-server] " + line);
    }

    public synchronized User addUser(String username, String phone, String md5Pwd) {
        User u = new User();
        u.userid = newId();
        u.username = username;
        u.phone = phone;
        u.md5Pwd = md5Pwd;
        users.put(u.userid, u);
        return u;
    }

    public User userByName(String username) {
        for (User u : users.values()) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    public List<User> usersByPhone(String phone) {
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                found.add(u);
            }
        }
        return found;
    }

    public User sessionUser(String sid) {
        String id = sid == null ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    public synchronized String openSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.userid);
        return sid;
    }

    public Loan loan(String id) {
        for (Loan l : loans) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** Writes a message to a user, as the platform does on registration, investment, recharge... */
    public synchronized Message message(User u, String title, String content) {
        Message m = new Message();
        m.id = newId();
        m.userid = u.userid;
        m.name = title;
        m.content = content;
        messages.add(m);
        return m;
    }

    /** A new six-digit code for the phone and purpose; the phone is not rebuilt, so the code goes to the log. */
    public synchronized Sms sendSms(String phone, String smsType) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.smsRandom = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sms.put(phone + "/" + smsType, s);
        log("SMS to " + phone + " (" + smsType + "): code " + s.code);
        return s;
    }

    /** Whether phoneCode and smsRandom match the last code sent to the phone for that purpose. */
    public synchronized boolean checkSms(String phone, String smsType, String phoneCode, String smsRandom) {
        Sms s = sms.get(phone + "/" + smsType);
        return s != null && s.code.equals(phoneCode) && s.smsRandom.equals(smsRandom);
    }

    /** The last SMS code the log shows for a phone. */
    public String lastSmsCode(String phone) {
        String code = null;
        for (String line : logLines) {
            if (line.startsWith("SMS to " + phone + " ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    public static String dateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in of the app's backend: accounts (login, SMS codes, register, passwords, WeChat binding,
// start-up calls, profile). Answers shaped as UserInfo, CheckMobileResult, SMSConfirmResultV7, ... read them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static final long SMS_LIFETIME = 10 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    /** Refusal the callers read from code / msg in the body (BaseResult beans with their own code field). */
    static JsonObject refuse(String code, String msg) {
        return Json.o("code", code, "msg", msg);
    }

    static void register(BackendServer s) {
        // ---- start-up ----
        s.on(new String[]{"api/service/v3/user/login", "api/service/v3/user/parent_login"}, AccountRoutes::login);
        s.on("api/service/v3/user/login_begin", c -> {
            State.User u = c.user();
            return Json.o("user_logout", 0, "user_cache", 0, "user_message", "",
                    "user_regist_type", u == null ? 0 : 1);
        });
        s.on("api/service/v3/user/login_end", c -> {
            c.me();
            return new JsonObject();
        });
        s.on("api/service/v3/im/meiqia_info", c -> Json.o("meiqia_url", c.base() + "h5/meiqia?user_id="
                + (c.user() == null ? 0 : c.user().id)));
        s.on("api/service/v3/system/loading", c -> {
            State st = c.st;
            JsonObject out = new JsonObject();
            if (st.latestVersionCode > c.i("version_code")) {
                out.add("ver", Json.o("version", st.latestVersionName, "description", "发现新版本 " + st.latestVersionName,
                        "download_url", c.base() + "files/app-" + st.latestVersionCode + ".apk", "mandatory_upgrade", 0));
            }
            return out;
        });
        s.on("java/ad/v1/infoDirect", c -> {
            State.User u = c.user();
            JsonArray ads = new JsonArray();
            if (u == null || !c.st.isVip(u)) {  // members see no splash ads
                for (State.Ad a : c.st.ads.values()) {
                    if (a.type == c.i("type")) {
                        ads.add(Json.o("id", a.id, "ad_name", a.name, "ad_show_time", a.seconds, "ad_type", 1,
                                "is_click", a.link.isEmpty() ? 0 : 1, "click_link_domain", a.link, "click_link_path", "",
                                "is_skip_show", 1, "ad_start_time", a.start, "ad_end_time", a.end, "pic_domain", "",
                                "ad_picture", a.picture, "duration", a.seconds));
                    }
                }
            }
            State.School school = null;
            if (u != null) {
                for (State.Child ch : c.st.childrenOf(u)) {
                    if (school == null) {
                        school = c.st.schoolOf(c.st.classOf(ch));
                    }
                }
            }
            JsonObject logo = school == null ? Json.o("bottom_pic", "", "content", "")
                    : Json.o("id", school.id, "school_id", String.valueOf(school.id), "content", school.name,
                    "logo_pic", school.logo, "bottom_pic", "", "file_domain", "");
            return Json.o("data", ads, "logo", logo);
        });

        // ---- register / find password by SMS code ----
        s.on("java/service/v3/user/regist/open", c -> Json.o("data", Json.o("is_open", c.st.registrationOpen)));
        s.on("java/service/v3/user/regist/check_mobile", c -> {
            String mobile = c.s("mobile").replace(" ", "");
            if (!mobile.matches("1\\d{10}")) {
                return refuse("100", "请输入正确的手机号");
            }
            State.User u = c.st.userByMobile(mobile);
            if (c.i("account_type") == 1 && u != null) {
                if (u.wechatId != null) {
                    return refuse("104", "该手机号已绑定其他微信账号");
                }
                return refuse("101", "该手机号已注册，验证后将与微信账号绑定");
            }
            return new JsonObject();
        });
        s.on(new String[]{"java/service/v3/user/regist/send_sms", "api/service/v3/user/regist/send_sms",
                "api/service/v3/user/find_password/send_sms"}, AccountRoutes::sendSms);
        s.on("java/service/v3/user/regist/check_mobile_code", c -> {
            String err = checkCode(c.st, c.s("mobile"), c.s("code"), false);
            return err == null ? new JsonObject() : refuse(err.substring(0, 3), err.substring(4));
        });
        s.on("java/service/v3/user/regist/create_user", c -> {
            String mobile = c.s("mobile");
            String token = c.s("token_id");
            if (c.st.userByMobile(mobile) != null) {
                return refuse("101", "该手机号已注册，请直接登录");
            }
            State.Sms sms = c.st.smsCodes.get(mobile);
            if (sms == null || !sms.verified || sms.used) {
                return refuse("102", "请先验证手机号");
            }
            if (token.isEmpty() && c.s("password").length() < 6) {
                return refuse("105", "密码不能少于6位");
            }
            sms.used = true;
            State.User u = new State.User();
            u.id = c.st.newId();
            u.mobile = mobile;
            u.password = c.s("password");
            u.name = c.s("nickname", "realname", "origin_name");
            u.avatar = c.s("avatar");
            u.sex = c.i("sex");
            if (!token.isEmpty()) {
                u.wechatId = token;
                u.wechatNick = c.s("origin_name");
            }
            c.st.users.put(u.id, u);
            return Json.o("data", Json.o("user_id", u.id));
        });
        s.on("java/service/v3/user/regist/set_userinfo", c -> {
            State.User u = c.st.users.get(c.i("user_id", "curr.user_id"));
            if (u == null) {
                return refuse("106", "用户不存在");
            }
            if (c.s("nickname").trim().isEmpty()) {
                return refuse("107", "昵称不能为空");
            }
            u.name = c.s("nickname");
            if (c.has("avatar")) {
                u.avatar = c.s("avatar");
            }
            u.sex = c.i("sex");
            return new JsonObject();
        });
        // InitPwdRequest: type 1 = new password for the mobile just verified by SMS; type 0 = first password of the caller
        s.on("java/service/v3/user/setting/reset_password", c -> {
            String pwd = c.s("password");
            if (pwd.length() < 6) {
                return refuse("105", "密码不能少于6位");
            }
            State.User u;
            if (c.i("type") == 1) {
                u = c.st.userByMobile(c.s("mobile"));
                State.Sms sms = c.st.smsCodes.get(c.s("mobile"));
                if (u == null) {
                    return refuse("106", "该手机号未注册");
                }
                if (sms == null || !sms.verified || sms.used || sms.expiresAt < System.currentTimeMillis()) {
                    return refuse("102", "请先验证手机号");
                }
                sms.used = true;
            } else {
                u = c.me();
            }
            u.password = pwd;
            u.mustResetPassword = false;
            return new JsonObject();
        });
        // ResetPwdReqV2: phone + SMS code + new password (forced change, activation)
        s.on("api/circle/resetpwd/cResetPwd", c -> {
            String phone = c.need("phone", "手机号");
            String pwd = c.need("password", "密码");
            String err = checkCode(c.st, phone, c.s("code"), true);
            if (err != null) {
                throw new Call.Fail(Integer.parseInt(err.substring(0, 3)), err.substring(4));
            }
            State.User u = c.st.userByMobile(phone);
            if (u == null) {
                throw new Call.Fail(106, "该手机号未注册");
            }
            u.password = pwd;
            u.mustResetPassword = false;
            u.activated = true;
            return new JsonObject();
        });
        // ResetPasswordRequest (older find-password page): mobile + code + new_password
        s.on("api/service/v3/user/reset_password", c -> {
            String mobile = c.need("mobile", "手机号");
            String pwd = c.need("new_password", "新密码");
            String err = checkCode(c.st, mobile, c.s("code"), true);
            if (err != null) {
                throw new Call.Fail(Integer.parseInt(err.substring(0, 3)), err.substring(4));
            }
            State.User u = c.st.userByMobile(mobile);
            if (u == null) {
                throw new Call.Fail(106, "该手机号未注册");
            }
            u.password = pwd;
            u.mustResetPassword = false;
            return new JsonObject();
        });
        // InitPasswordInviteRequest: an invited account sets its password with the code sent to it
        s.on("api/user/login_v5/invite_set", c -> {
            String mobile = c.need("to_mobile", "手机号");
            String err = checkCode(c.st, mobile, c.s("code"), true);
            if (err != null) {
                throw new Call.Fail(Integer.parseInt(err.substring(0, 3)), err.substring(4));
            }
            State.User u = c.st.userByMobile(mobile);
            if (u == null) {
                throw new Call.Fail(106, "该手机号未注册");
            }
            u.password = c.need("password", "密码");
            u.activated = true;
            return Views.userInfo(c, u);
        });
        // InitPasswordRequest (bind mobile page): code + new password twice
        s.on("api/service/v3/user/init_password", c -> {
            State.User u = c.me();
            String mobile = c.s("mobile").isEmpty() ? u.mobile : c.s("mobile");
            if (!c.s("new_password").equals(c.s("new_password2"))) {
                throw new Call.Fail(108, "两次输入的密码不一致");
            }
            String err = checkCode(c.st, mobile, c.s("code"), true);
            if (err != null) {
                throw new Call.Fail(Integer.parseInt(err.substring(0, 3)), err.substring(4));
            }
            State.User other = c.st.userByMobile(mobile);
            if (other != null && other != u) {
                throw new Call.Fail(101, "该手机号已被其他账号使用");
            }
            u.mobile = mobile;
            u.password = c.need("new_password", "密码");
            return Views.userInfo(c, u);
        });

        // ---- WeChat binding ----
        s.on("java/service/v3/user/is_bind_third_account", c -> {
            String token = c.need("token_id", "授权信息");
            State.User u = c.st.users.values().stream().filter(x -> token.equals(x.wechatId)).findFirst().orElse(null);
            return Json.o("data", Json.o("username", u == null ? "" : u.mobile, "token_id", token));
        });
        s.on("java/service/v3/user/setting/bind", c -> {
            State.User u = c.s("username").isEmpty() ? c.me() : c.st.userByMobile(c.s("username"));
            if (u == null) {
                return refuse("106", "该手机号未注册");
            }
            if (!c.s("username").isEmpty() && c.user() != u) {   // binding from the login page: the mobile must be verified
                State.Sms sms = c.st.smsCodes.get(u.mobile);
                if (sms == null || !sms.verified) {
                    return refuse("102", "请先验证手机号");
                }
            }
            String token = c.need("token_id", "授权信息");
            if (c.st.users.values().stream().anyMatch(x -> x != u && token.equals(x.wechatId))) {
                return refuse("104", "该微信已绑定其他账号");
            }
            u.wechatId = token;
            u.wechatNick = c.s("origin_name");
            return new JsonObject();
        });
        s.on("java/service/v3/user/setting/unbind", c -> {
            State.User u = c.me();
            if (u.wechatId == null) {
                return refuse("109", "未绑定微信");
            }
            if (u.password == null || u.password.isEmpty()) {
                return refuse("110", "请先设置登录密码");
            }
            u.wechatId = null;
            u.wechatNick = null;
            return new JsonObject();
        });
        s.on("java/service/v3/user/setting/third_account_list", c -> {
            State.User u = c.me();
            return Json.o("data", Json.o("password_status", u.password == null || u.password.isEmpty() ? 0 : 1,
                    "list", List.of(Json.o("type", 1, "bind", u.wechatId != null, "nickname", u.wechatNick == null ? "" : u.wechatNick))));
        });
    }

    /** LoginRequest > UserInfo. A wrong account or password is error_code 20202 with title / content. */
    static Object login(Call c) {
        String name = c.s("username").trim();
        if (name.isEmpty()) {
            throw new Call.Fail(20201, "请输入账号");
        }
        State.User u = c.st.userByMobile(name);
        if (c.i("account_type") == 1) {
            String token = c.s("token_id");
            if (u == null || token.isEmpty() || !token.equals(u.wechatId)) {
                return Json.o("error_code", 20202, "title", "授权已失效", "content", "微信授权已失效，请重新授权登录");
            }
        } else if (u == null || u.password == null || !u.password.equals(c.s("password"))) {
            return Json.o("error_code", 20202, "title", "账号或密码错误", "content", "账号或密码错误，是否找回密码？");
        }
        int childId = c.i("child_id");
        if (childId > 0 && c.st.member(childId, u.id) != null) {
            u.currentChildId = childId;
        }
        return Views.userInfo(c, u);
    }

    /** SMSConfirmRequestV7 (type 0 register, 1 find password, 2 bind), SMSConfirmRequest, SendSMSReq, FindPasswordSmsRequest. */
    static Object sendSms(Call c) {
        String mobile = c.s("mobile", "phone").replace(" ", "");
        if (!mobile.matches("1\\d{10}")) {
            return refuse("100", "请输入正确的手机号");
        }
        State.User u = c.st.userByMobile(mobile);
        int type = c.path.contains("find_password") ? 1 : c.i("type");
        boolean v7 = c.path.startsWith("java/");
        if (v7 && type == 0 && u != null) {
            return refuse("101", "该手机号已注册，请直接登录");
        }
        if (type == 1 && u == null) {
            if (v7) {
                return refuse("106", "该手机号未注册");
            }
            throw new Call.Fail(106, "该手机号未注册");
        }
        State.Sms old = c.st.smsCodes.get(mobile);
        long now = System.currentTimeMillis();
        if (old != null && old.sent >= 5 && old.expiresAt > now) {
            if (v7) {
                return refuse("108", "验证码发送过于频繁，请稍后再试");
            }
            throw new Call.Fail(108, "验证码发送过于频繁，请稍后再试");
        }
        State.Sms sms = new State.Sms();
        sms.mobile = mobile;
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.expiresAt = now + SMS_LIFETIME;
        sms.sent = old != null && old.expiresAt > now ? old.sent + 1 : 1;
        c.st.smsCodes.put(mobile, sms);
        return Json.o("second", 60, "expires_in", (int) (SMS_LIFETIME / 1000));
    }

    /** Null when the code is the one last sent to the mobile and still valid; else "NNN message". */
    static String checkCode(State st, String mobile, String code, boolean consume) {
        State.Sms sms = st.smsCodes.get(mobile);
        if (code == null || code.trim().isEmpty()) {
            return "111 请输入验证码";
        }
        if (sms == null || sms.used || !sms.code.equals(code.trim())) {
            return "102 验证码错误";
        }
        if (sms.expiresAt < System.currentTimeMillis()) {
            return "103 验证码已过期，请重新获取";
        }
        sms.verified = true;
        if (consume) {
            sms.used = true;
        }
        return null;
    }
}

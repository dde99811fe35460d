/*
 * Drives the account screens under Robolectric against TestServer's store. Each test makes its own
 * phone number, taps through the login, registration, password, settings and third-party binding
 * screens, and checks both the UI (toasts, fields, started intents) and the records the server
 * keeps. Screens are opened through start, which records their controllers so that tearDown can
 * destroy them after TestServer.quiesce; tearDown then empties the local SetEntity table. Replies
 * that arrive later are waited for by helpers that hand TestServer.await a condition on a toast, a
 * text, a started intent or the login state. Checks made right after a click, with no wait, cover
 * steps the screen finishes before any request.
 */
package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.manager.SetManager;
import com.quaviza.android.doubang.model.SetEntity;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.utils.LocalStore;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The account jobs run through the app's screens against the stand-in server, reached from
 * MainActivity's home tab: its user icon opens the login screen, or (logged in) the home page whose
 * "设置" entry opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Added to the microsecond clock in freshPhone, so two numbers drawn in the same microsecond
     * still differ.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    /**
     * The current test's Robolectric Application; it is fetched in setUp because Robolectric gives
     * each test a new one.
     */
    private Application app;
    /**
     * TestServer's store: tests seed users and links into it, and read server-side state back from
     * it.
     */
    private Store store;
    /** Screens started by the test, destroyed after it (they may listen on the shared EventBus). */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = TestServer.get().store;
    }

    @After
    public void tearDown() throws Exception {
        // TestServer.quiesce runs first, so whatever it settles is handled while every screen is
        // still alive.
        TestServer.quiesce();
        for (ActivityController<?> controller : screens) {
            // Ends each screen in lifecycle order, from the resumed state that setup() left it in.
            controller.pause().stop().destroy();
        }
        // the local db outlives the test's Application: leave the settings as on a first start
        x.getDb(QuaviZaApplication.getDaoConfig()).delete(SetEntity.class);
    }

    @Test
    public void passwordLoginRejectsAWrongPasswordThenKeepsTheUserAcrossARestart() throws Exception {
        String phone = newUser("secret1");
        Login_Activity login = openLogin();
        type(login, R.id.userName, phone);
        type(login, R.id.password, "secret2");
        click(login, R.id.loginBtnSimit);
        // The rejection comes with the server's reply, so the toast is awaited rather than read at
        // once.
        awaitToast("手机号或密码错误，请重新输入");
        assertFalse(QuaviZaApplication.isLogin());

        type(login, R.id.password, "secret1");
        click(login, R.id.loginBtnSimit);
        awaitLogin();
        assertTrue(login.isFinishing());
        // The token the app keeps must be the one the server issued to this user.
        assertEquals(Store.str(user(phone), "token"), new SharedPreferencesProvider(app).getUserTOKEN());

        ((QuaviZaApplication) app).onCreate();
        // Running Application.onCreate again acts as a restart: the user must come back from what
        // was stored, not from the screen.
        assertTrue(QuaviZaApplication.isLogin());
        assertEquals(phone, QuaviZaApplication.getUserInfo().getPhone());
    }

    @Test
    public void smsCodeLoginRejectsAWrongCodeThenLogsIn() throws Exception {
        String phone = newUser("secret1");
        Login_Activity login = openLogin();
        click(login, R.id.tv_phone_login);
        PhoneLoginActivity codeLogin = start(PhoneLoginActivity.class, started(login, PhoneLoginActivity.class));
        type(codeLogin, R.id.et_phone, phone);
        // requestCode returns the code the server recorded for this number, so the test knows the
        // real one.
        String code = requestCode(codeLogin, R.id.tv_num, phone);

        // Picks a code that surely differs from the real one: "1111" when the real code is "0000",
        // else "0000"; e.g. a real "4821" gives the wrong try "0000".
        type(codeLogin, R.id.et_num, code.equals("0000") ? "1111" : "0000");
        click(codeLogin, R.id.tv_login);
        awaitToast("验证码输入错误，请重新输入！");
        assertFalse(QuaviZaApplication.isLogin());

        type(codeLogin, R.id.et_num, code);
        click(codeLogin, R.id.tv_login);
        awaitLogin();
        assertEquals(phone, QuaviZaApplication.getUserInfo().getPhone());
        assertTrue(codeLogin.isFinishing());
    }

    /**
     * An unregistered number on the code-login screen gets no code: tapping get-code hands the
     * number to RegisterActivity instead.
     */
    @Test
    public void codeLoginForAnUnknownNumberOpensRegistrationWithIt() throws Exception {
        String phone = freshPhone();
        PhoneLoginActivity codeLogin = start(PhoneLoginActivity.class, new Intent(app, PhoneLoginActivity.class));
        type(codeLogin, R.id.et_phone, phone);
        click(codeLogin, R.id.tv_num);
        RegisterActivity register = start(RegisterActivity.class, awaitStarted(codeLogin, RegisterActivity.class));
        assertEquals(phone, text(register, R.id.et_phone));
        // No smsCode record for the number shows that no code was sent.
        assertNull(store.find("smsCode", "phone", phone));
    }

    @Test
    public void registerChoosesTheUserTypeThenTheNewAccountLogsIn() throws Exception {
        String phone = freshPhone();
        Login_Activity login = openLogin();
        click(login, R.id.tv_register);
        RegisterActivity register = start(RegisterActivity.class, started(login, RegisterActivity.class));
        type(register, R.id.et_phone, phone);
        String code = requestCode(register, R.id.tv_num, phone);
        type(register, R.id.et_num, code);
        type(register, R.id.et_pw1, "newpass1");
        type(register, R.id.et_pw2, "newpass2");
        click(register, R.id.tv_true);
        // The screen itself catches mismatched passwords: the toast is read at once, with no wait
        // for the server.
        assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_pw2, "newpass1");
        click(register, R.id.tv_true);
        RegisterSelectActivity select = start(RegisterSelectActivity.class, awaitStarted(register, RegisterSelectActivity.class));
        // The account is already logged in, with the server's token kept, before the user type is
        // chosen.
        assertTrue(QuaviZaApplication.isLogin());
        assertEquals(Store.str(user(phone), "token"), new SharedPreferencesProvider(app).getUserTOKEN());
        // cb_check starts checked; after cb_check2 is clicked and saved, the server's record holds
        // userType "2".
        assertTrue(((CompoundButton) select.findViewById(R.id.cb_check)).isChecked());
        ((TextView) select.findViewById(R.id.cb_check2)).performClick();
        click(select, R.id.tv_true);
        awaitToast("注册成功，并已登录");
        assertEquals("2", Store.str(user(phone), "userType"));
        assertEquals(MyMessageActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // Logs out and back in on the password screen, to prove that the stored password is the
        // one typed at registration.
        QuaviZaApplication.logout();
        login = openLogin();
        type(login, R.id.userName, phone);
        type(login, R.id.password, "newpass1");
        click(login, R.id.loginBtnSimit);
        awaitLogin();
        assertEquals(Store.str(user(phone), "id"), QuaviZaApplication.getUserInfo().getId());
    }

    @Test
    public void registeringATakenNumberIsRefusedBeforeAnyCodeIsSent() throws Exception {
        String phone = newUser("secret1");
        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_num);
        awaitToast("该手机号已注册，请更换手机号。");
        // The taken-number check comes before any code is sent: no smsCode record exists for the
        // number.
        assertNull(store.find("smsCode", "phone", phone));
    }

    @Test
    public void forgottenPasswordIsResetThenTheNewOneLogsIn() throws Exception {
        String phone = newUser("secret1");
        Login_Activity login = openLogin();
        click(login, R.id.tv_pw);
        ForgetPWActivity forget = start(ForgetPWActivity.class, started(login, ForgetPWActivity.class));
        type(forget, R.id.et_phone, phone);
        String code = requestCode(forget, R.id.tv_num, phone);
        type(forget, R.id.et_num, code);
        type(forget, R.id.et_pw1, "secret9");
        type(forget, R.id.et_pw2, "secret9");
        click(forget, R.id.tv_true);
        awaitToast("修改成功");
        // The reset screen finishes back onto the login screen that opened it; that screen is
        // still alive and is reused below.
        assertTrue(forget.isFinishing());

        type(login, R.id.userName, phone);
        type(login, R.id.password, "secret9");
        click(login, R.id.loginBtnSimit);
        awaitLogin();
    }

    @Test
    public void changePasswordFromTheSettingsChecksTheOldOne() throws Exception {
        String phone = newUser("secret1");
        // Logs the app in directly, skipping the login screen, so the path to the settings starts
        // logged in.
        TestServer.login(phone, "secret1");
        SetUpActivity setUp = openSettings();
        click(setUp, R.id.rl_username_shezhi);
        UserNameSetUpActivity accounts = start(UserNameSetUpActivity.class, started(setUp, UserNameSetUpActivity.class));
        click(accounts, R.id.rl_username_shezhi);
        PassWordReviseActivity revise = start(PassWordReviseActivity.class, started(accounts, PassWordReviseActivity.class));
        TextView again = (TextView) revise.findViewById(R.id.et_again_password);
        assertEquals("确认新密码", again.getHint().toString());
        // The confirm field is a masked password field: TYPE_CLASS_TEXT combined with
        // TYPE_TEXT_VARIATION_PASSWORD.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, again.getInputType());

        type(revise, R.id.et_old_password, "secret0");
        type(revise, R.id.et_new_password, "secret2");
        type(revise, R.id.et_again_password, "secret2");
        click(revise, R.id.tv_true);
        awaitToast("原密码不正确");
        // A wrong old password keeps the screen open so the user can try again.
        assertFalse(revise.isFinishing());

        // Only the old password is retyped; the new and confirm fields still hold "secret2".
        type(revise, R.id.et_old_password, "secret1");
        click(revise, R.id.tv_true);
        awaitToast("密码修改成功");
        assertTrue(revise.isFinishing());
        // The server's record now holds the new password.
        assertEquals("secret2", Store.str(user(phone), "password"));
    }

    @Test
    public void settingsTurnPushOffAndOnKeepTheWifiRuleClearTheCacheAndLogOut() throws Exception {
        String phone = newUser("secret1");
        TestServer.login(phone, "secret1");
        // A file of 3 * 1024 * 1024 / 2 = 1572864 bytes in the cache dir; the screen shows it as
        // "1.50MB" (1572864 / 1048576 = 1.5).
        File cached = new File(app.getCacheDir(), "image.cache");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[3 * 1024 * 1024 / 2]);
        out.close();

        SetUpActivity setUp = openSettings();
        assertFalse(JPushInterface.isPushStopped(app));
        // Turning reminders off stops JPush and stores remind "0" in the local SetEntity row.
        click(setUp, R.id.remind);
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals("0", setting().getRemind());
        // the stored setting is applied again when the screen opens
        start(SetUpActivity.class, new Intent(app, SetUpActivity.class));
        assertTrue(JPushInterface.isPushStopped(app));
        // This click goes to the first settings screen again and turns push back on.
        click(setUp, R.id.remind);
        assertFalse(JPushInterface.isPushStopped(app));

        // wifi-only is on at first: off wifi, uploads ask first
        assertFalse(SetManager.isCanUpOrDown(app));
        // Turning wifi-only off stores iswifi "0", and uploads may then go ahead off wifi.
        click(setUp, R.id.wifi);
        assertEquals("0", setting().getIswifi());
        assertTrue(SetManager.isCanUpOrDown(app));

        assertEquals("1.50MB", text(setUp, R.id.dataTv));
        // Clearing deletes the cached file and resets the shown size.
        click(setUp, R.id.clear_all_history);
        assertEquals("0.00MB", text(setUp, R.id.dataTv));
        assertFalse(cached.exists());

        click(setUp, R.id.link);
        LinkActivity link = start(LinkActivity.class, started(setUp, LinkActivity.class));
        // The contact number is filled in after the screen opens, so it is awaited.
        awaitText(link, R.id.tv_phone, "400-000-0000");

        click(setUp, R.id.tv_logout);
        // The OK button of the logout confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !QuaviZaApplication.isLogin();
            }
        });
        assertTrue(setUp.isFinishing());
        // The server drops the user's token on logout, yet the phone stays in LocalStore under
        // "username" and is prefilled on the next login screen.
        assertNull(Store.str(user(phone), "token"));
        assertEquals(phone, LocalStore.getItem(app, "username"));
        Login_Activity login = openLogin();
        assertEquals(phone, text(login, R.id.userName));
    }

    @Test
    public void thirdPartySignInEndsInTheStandInsMessage() throws Exception {
        Login_Activity login = openLogin();
        click(login, R.id.ll_login_qq);
        // The sign-in error is shown as "错误" followed by the SDK's message, and the app stays
        // logged out.
        assertEquals("错误QQ is not available", ShadowToast.getTextOfLatestToast());
        click(login, R.id.ll_login_weixin);
        assertEquals("错误WEIXIN is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(QuaviZaApplication.isLogin());
    }

    @Test
    public void thirdPartyNewNumberIsVerifiedThenBoundWithAPassword() throws Exception {
        String phone = freshPhone();
        // Starts the verify screen as if Login_Activity had handed on a QQ sign-in whose uid no
        // server record knows.
        OtherRegisterActivity1 verify = start(OtherRegisterActivity1.class, thirdPartyIntent(OtherRegisterActivity1.class, "qq", "qq-new-" + phone));
        type(verify, R.id.et_phone, phone);
        String code = requestCode(verify, R.id.tv_num, phone);
        type(verify, R.id.et_num, code);
        click(verify, R.id.tv_true);
        Intent next = awaitStarted(verify, OtherbindingActivity.class);
        // A new number goes on to OtherbindingActivity with the verified phone in the "phone"
        // extra.
        assertEquals(phone, next.getStringExtra("phone"));

        OtherbindingActivity binding = start(OtherbindingActivity.class, next);
        type(binding, R.id.et_pw1, "secret1");
        type(binding, R.id.et_pw2, "secret1");
        click(binding, R.id.tv_true);
        start(RegisterSelectActivity.class, awaitStarted(binding, RegisterSelectActivity.class));
        assertTrue(QuaviZaApplication.isLogin());
        assertEquals(Store.str(user(phone), "token"), new SharedPreferencesProvider(app).getUserTOKEN());
        // The user name is taken from the "name" entry that thirdPartyIntent puts in the message
        // extra.
        assertEquals("老友", QuaviZaApplication.getUserInfo().getUserName());
        // The "third" record ties the QQ uid to the new user's id.
        JsonObject link = store.find("third", "uId", "qq-new-" + phone);
        assertEquals(Store.str(user(phone), "id"), Store.str(link, "userId"));
    }

    @Test
    public void thirdPartyKnownNumberIsBoundAndLoggedIn() throws Exception {
        String phone = newUser("secret1");
        OtherRegisterActivity1 verify = start(OtherRegisterActivity1.class, thirdPartyIntent(OtherRegisterActivity1.class, "weixin", "wx-" + phone));
        type(verify, R.id.et_phone, phone);
        type(verify, R.id.et_num, requestCode(verify, R.id.tv_num, phone));
        click(verify, R.id.tv_true);
        // A number that already has an account skips the password step: verifying it binds and
        // logs in at once.
        awaitLogin();
        assertEquals("成功绑定账号，如需更换请在账号设置中进行设置", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.str(user(phone), "token"), new SharedPreferencesProvider(app).getUserTOKEN());
        // The link keeps as its source the platform given in "pingtai".
        assertEquals("weixin", Store.str(store.find("third", "uId", "wx-" + phone), "source"));
    }

    @Test
    public void aNumberAlreadyBoundToAnotherQqAccountIsRefusedAndCleared() throws Exception {
        String phone = newUser("secret1");
        // The number is already linked to one QQ uid; verifying it for a second QQ uid must fail.
        link(phone, "qq", "qq-" + phone);
        OtherRegisterActivity1 verify = start(OtherRegisterActivity1.class, thirdPartyIntent(OtherRegisterActivity1.class, "qq", "qq-other-" + phone));
        type(verify, R.id.et_phone, phone);
        type(verify, R.id.et_num, requestCode(verify, R.id.tv_num, phone));
        click(verify, R.id.tv_true);
        awaitToast("手机号码已经绑定其他第三方帐号！");
        // Both fields are emptied after the refusal, and no link is stored for the second uid.
        assertEquals("", text(verify, R.id.et_phone));
        assertEquals("", text(verify, R.id.et_num));
        assertFalse(QuaviZaApplication.isLogin());
        assertNull(store.find("third", "uId", "qq-other-" + phone));
    }

    @Test
    public void thirdPartyRegistrationWithPasswordAndCode() throws Exception {
        String phone = freshPhone();
        // OtherRegisterActivity takes the code and the password on one screen, where the flow
        // above uses two.
        OtherRegisterActivity register = start(OtherRegisterActivity.class, thirdPartyIntent(OtherRegisterActivity.class, "weixin", "wx-new-" + phone));
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_num, requestCode(register, R.id.tv_num, phone));
        type(register, R.id.et_pw1, "secret1");
        type(register, R.id.et_pw2, "secret1");
        click(register, R.id.tv_true);
        start(RegisterSelectActivity.class, awaitStarted(register, RegisterSelectActivity.class));
        assertEquals(Store.str(user(phone), "token"), new SharedPreferencesProvider(app).getUserTOKEN());
        assertEquals("老友", QuaviZaApplication.getUserInfo().getUserName());
        assertNotNull(store.find("third", "uId", "wx-new-" + phone));
    }

    @Test
    public void linkedAccountsShowAndUnbindThroughTheConfirmDialog() throws Exception {
        String phone = newUser("secret1");
        link(phone, "qq", "qq-" + phone);
        TestServer.login(phone, "secret1");

        UserNameSetUpActivity accounts = start(UserNameSetUpActivity.class, new Intent(app, UserNameSetUpActivity.class));
        // Once the linked accounts load, the QQ row shows the link's sourceNum "老友"; the WeChat
        // row shows "未绑定".
        awaitText(accounts, R.id.tv_bd_qq, "老友");
        assertEquals("未绑定", text(accounts, R.id.tv_bd_weixin));
        click(accounts, R.id.ll_weixin);
        assertEquals("错误WEIXIN is not available", ShadowToast.getTextOfLatestToast());

        click(accounts, R.id.ll_qq);
        // Unbinding goes through a confirm screen that gets the platform name in the "str" extra.
        Intent confirm = started(accounts, RelieveOtherDialogActivity.class);
        assertEquals("QQ", confirm.getStringExtra("str"));
        RelieveOtherDialogActivity dialog = start(RelieveOtherDialogActivity.class, confirm);
        click(dialog, R.id.tv_jiechu);
        assertTrue(dialog.isFinishing());
        // The accounts screen refreshes after the dialog finishes, and the link record is gone
        // from the server.
        awaitText(accounts, R.id.tv_bd_qq, "未绑定");
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertNull(store.find("third", "uId", "qq-" + phone));

        // a link whose profile step failed starts over: the next authorization asks for the profile again
        HashMap<String, String> auth = new HashMap<String, String>();
        auth.put("uid", "qq-again-" + phone);
        // authListener is called directly with only a uid in the map; this call ends in the SDK's
        // error toast.
        accounts.authListener.onComplete(SHARE_MEDIA.QQ, 0, auth);
        assertEquals("错误QQ is not available", ShadowToast.getTextOfLatestToast());
        accounts.authListener.onComplete(SHARE_MEDIA.QQ, 0, auth);
        TestServer.quiesce();
        // After quiesce no link exists for the new uid, so neither call bound it.
        assertNull(store.find("third", "uId", "qq-again-" + phone));
    }

    @Test
    public void userAgreementOpensTheDictionaryPage() throws Exception {
        Login_Activity login = openLogin();
        click(login, R.id.yonghuxieyi);
        Intent agreement = awaitStarted(login, UserAgreementActivity.class);
        // The expected URL uses TestServer's port, so the app's base address must be that
        // server's.
        String url = "http://127.0.0.1:" + TestServer.get().getPort() + "/pages/app/agreement.html";
        assertEquals(url, agreement.getStringExtra("url"));
        // The web view loads the very URL it was handed.
        assertEquals(url, start(UserAgreementActivity.class, agreement).webView.getUrl());
    }

    // --- helpers -------------------------------------------------------------------------------

    /** A phone number nobody has registered. */
    private String freshPhone() {
        String phone;
        do {
            // Example: nanoTime()/1000 = 1234567890123 and a counter of 1 give 1234567890124 %
            // 100000000 = 67890124, so the phone is "13967890124"; %08d pads smaller values to
            // eight digits, so the number always has 11 digits.
            phone = String.format("139%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet()) % 100000000L);
        } while (user(phone) != null);
        return phone;
    }

    /** Registers a farmer with a fresh phone directly in the server's store; returns the phone. */
    private String newUser(String password) {
        String phone = freshPhone();
        JsonObject user = new JsonObject();
        // The name is "用户" plus the last four digits: "13967890124".substring(7) is "0124".
        user.addProperty("userName", "用户" + phone.substring(7));
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("userType", "1");
        // Added straight to the store, so no registration screen or SMS code is involved.
        store.add("user", user);
        return phone;
    }

    /** Links the user of phone to a QQ/WeChat account named 老友. */
    private void link(String phone, String source, String uid) {
        JsonObject link = new JsonObject();
        // phone must already belong to a user in the store, since the link carries that user's id.
        link.addProperty("userId", Store.str(user(phone), "id"));
        link.addProperty("source", source);
        link.addProperty("uId", uid);
        link.addProperty("sourceNum", "老友");
        store.add("third", link);
    }

    /**
     * The server's user record for phone, or null when there is none; freshPhone relies on the
     * null.
     */
    private JsonObject user(String phone) {
        return store.find("user", "phone", phone);
    }

    private SetEntity setting() throws Exception {
        // The first row of the local SetEntity table; get(0) throws if the table is empty, and
        // tearDown empties it after each test.
        return x.getDb(QuaviZaApplication.getDaoConfig()).findAll(SetEntity.class).get(0);
    }

    /** The extras Login_Activity gives the third-party screens after a QQ/WeChat sign-in. */
    private Intent thirdPartyIntent(Class<? extends Activity> screen, String platform, String uid) {
        HashMap<String, String> message = new HashMap<String, String>();
        message.put("uid", uid);
        message.put("name", "老友");
        message.put("iconurl", "https://q.example/icon.png");
        // message travels as a serializable HashMap extra, and pingtai names the platform ("qq" or
        // "weixin" in these tests).
        return new Intent(app, screen).putExtra("message", message).putExtra("pingtai", platform);
    }

    /** Taps the screen's "get code" view and returns the code the server texted to phone. */
    private String requestCode(Activity screen, int button, final String phone) throws Exception {
        click(screen, button);
        // The condition reads the store again on each check, so it holds once the server has
        // recorded a code for the number; that record's code is returned.
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return store.find("smsCode", "phone", phone) != null;
            }
        });
        return Store.str(store.find("smsCode", "phone", phone), "code");
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, postCreate, resume and visible; the
        // controller is kept so that tearDown can destroy the screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Taps the user icon on MainActivity's home tab; returns what it opens. */
    private Intent tapUserIcon() {
        // A new MainActivity each time; its home tab decides from the login state where the icon
        // leads.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.iv_user).performClick();
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Logged out, the user icon opens the login screen. */
    private Login_Activity openLogin() {
        Intent login = tapUserIcon();
        // Fails at once if the app believes a user is logged in.
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
        return start(Login_Activity.class, login);
    }

    /** Logged in, the user icon opens the home page, whose "设置" entry opens the settings. */
    private SetUpActivity openSettings() throws Exception {
        Intent page = tapUserIcon();
        assertEquals(MyHomePageActivity.class.getName(), page.getComponent().getClassName());
        MyHomePageActivity home = start(MyHomePageActivity.class, page);
        // the page's own profile load lands here, not after a logout
        TestServer.quiesce();
        GridView grid = (GridView) home.findViewById(R.id.my_home_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("设置".equals(grid.getAdapter().getItem(i))) {
                // Each cell's view is built fresh from the adapter and clicked directly, so the
                // cell view itself must carry the click handler; every cell whose item is "设置" is
                // clicked.
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        return start(SetUpActivity.class, started(home, SetUpActivity.class));
    }

    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // Throws NullPointerException rather than a failed assertion if nothing was started;
        // awaitStarted covers starts that follow a server reply.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent awaitStarted(final Activity from, Class<? extends Activity> screen) throws Exception {
        // A one-element array lets the anonymous condition hand the intent out; it must be kept
        // because reading it removes it from the queue.
        final Intent[] next = new Intent[1];
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void awaitLogin() throws Exception {
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return QuaviZaApplication.isLogin();
            }
        });
    }

    /**
     * Compares only the latest toast, so a later toast with other text hides an earlier match.
     */
    private static void awaitToast(final String message) throws Exception {
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Reads the view's text again on each check.
     */
    private static void awaitText(final Activity screen, final int id, final String expected) throws Exception {
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return expected.equals(text(screen, id));
            }
        });
    }

    /**
     * Sets the text directly, with no key events; text watchers still see the change.
     */
    private static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static void click(Activity screen, int id) {
        // performClick runs the view's click listener synchronously on the test thread.
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

// Stand-in for the Hyphenate chat SDK: the client, whose "server" is a single store in this process.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat client: accounts, the logged-in user and the managers of conversations, groups and
 * push settings. Everything lives in memory in this process.
 */
public class EMClient {

    static final int ERROR_NOT_LOGGED_IN = 1;
    static final int ERROR_INVALID_ACCOUNT = 2;
    static final int ERROR_ACCOUNT_EXISTS = 3;
    static final int ERROR_AUTHENTICATION_FAILED = 4;
    static final int ERROR_NO_SUCH_GROUP = 5;
    static final int ERROR_SERVER_UNREACHABLE = 6;
    static final int ERROR_NOT_GROUP_MEMBER = 7;

    private static final EMClient INSTANCE = new EMClient();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager(groupManager);
    private final EMPushManager pushManager = new EMPushManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Registers an account; the name must be new and neither part empty. */
    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throw new HyphenateException(ERROR_INVALID_ACCOUNT, "user name and password are required");
        }
        if (passwords.containsKey(username)) {
            throw new HyphenateException(ERROR_ACCOUNT_EXISTS, "user already exists: " + username);
        }
        passwords.put(username, password);
    }

    /**
     * Logs the user in. Any non-empty name is accepted (the app's own server keeps the accounts);
     * a name registered with createAccount must come with its password.
     */
    public void login(String username, String password, EMCallBack callback) {
        String error = null;
        int code = 0;
        synchronized (this) {
            if (TextUtils.isEmpty(username)) {
                code = ERROR_INVALID_ACCOUNT;
                error = "user name is required";
            } else if (passwords.containsKey(username) && !passwords.get(username).equals(password)) {
                code = ERROR_AUTHENTICATION_FAILED;
                error = "wrong password for " + username;
            } else {
                currentUser = username;
            }
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }

    /** Logs out; unbindToken only matters to a device's push service. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    String requireUser() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }
}

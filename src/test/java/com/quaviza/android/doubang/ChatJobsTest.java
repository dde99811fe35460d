/*
 * Tests chat under Robolectric with the hyphenate EMClient and TestServer. Messages pass between
 * chat users by logging the one shared client in as each side in turn, and screens are built
 * directly with Robolectric. The checks cover the conversation tab, one-to-one and group chats
 * with unread counts and read receipts, shared cards for videos, exclusive items and links,
 * shop-keyword links in message text, and the chat client following the app's login. Peers, chat
 * users and groups get UUID-based names, so records that other tests left in the shared store
 * never match. TestServer.login with "13800000001" logs in the account that the chat client knows
 * as "1001".
 */
package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.quaviza.android.doubang.event.ConversationEvent;
import com.quaviza.android.doubang.fragment.ConversationListFragment;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.utils.ShareType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    /**
     * The callback for calls expected to succeed: any onError becomes an AssertionError carrying
     * the client's message.
     */
    private static final EMCallBack QUIET = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
            throw new AssertionError(error);
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    @Test
    public void chatTabListsConversationsNewestFirstWithUnreadCountsAndDropsADeletedOne() throws Exception {
        String peerA = unique("peer-a");
        String peerB = unique("peer-b");
        send(peerA, "1001", "你好");
        // A 5 ms gap makes peer A's message strictly older than peer B's two, so the newest-first
        // order is certain.
        Thread.sleep(5);
        send(peerB, "1001", "第一条");
        send(peerB, "1001", "第二条");
        // Logging in as the app's user switches the chat client from peer B to 1001.
        TestServer.login("13800000001", "farmer123");
        assertEquals("1001", EMClient.getInstance().getCurrentUser());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the friend tab and then idling the main looper lets the tab's fragments and
        // pager attach before the list is looked up.
        main.bars[MainActivity.TAB_FRIEND].performClick();
        shadowOf(main.getMainLooper()).idle();
        ListView list = conversationList(main);
        // Peer B's conversation is the newest, showing its last text "第二条" and 2 unread; peer A's
        // follows with 1.
        assertRow(list, 0, "第二条", "2");
        assertRow(list, 1, "你好", "1");

        // as MyFriendFragment does once a friend is deleted
        EMClient.getInstance().chatManager().deleteConversation(peerB, true);
        // The event makes the list reload, so row 0 is now peer A.
        EventBus.getDefault().post(new ConversationEvent("delete"));
        assertRow(list, 0, "你好", "1");
    }

    @Test
    public void aGroupConversationIsNamedOnceItsDetailsAreFetched() throws Exception {
        // The group exists only on the server; the conversation row gets its name from the fetched
        // details.
        String hxGroupId = serverGroup("葡萄种植群", "1001");
        TestServer.login("13800000001", "farmer123");
        EMMessage message = EMMessage.createTxtSendMessage("有人在吗", hxGroupId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_FRIEND].performClick();
        shadowOf(main.getMainLooper()).idle();
        final ListView list = conversationList(main);
        // The name appears only after the group details arrive, so the first row is checked again
        // until it shows.
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "葡萄种植群".equals(name(list));
            }
        });
    }

    @Test
    public void chatWithAUserSendsTextAndTheReceiverSeesItRead() throws Exception {
        TestServer.login("13800000001", "farmer123");
        String peer = unique("peer");
        ChatActivity chat = openChat(peer, EMMessage.ChatType.Chat);
        type(chat, "今天浇水了吗");
        ListView messages = (ListView) chat.findViewById(R.id.lv_message);
        // The sent text shows at once as the only row, sent but not yet read by the peer (isAcked
        // is false).
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("今天浇水了吗", text(messages, 0, R.id.tv_chatcontent));
        EMMessage sent = (EMMessage) messages.getAdapter().getItem(0);
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertFalse(sent.isAcked());

        // The same client now logs in as the peer; the empty password must be accepted, or QUIET
        // fails the test.
        EMClient.getInstance().login(peer, "", QUIET);
        EMConversation theirs = EMClient.getInstance().chatManager().getConversation("1001");
        assertEquals(1, theirs.getUnreadMsgCount());
        // Opening the chat reads the message: unread drops from 1 to 0, and the read receipt
        // reaches the sender's own message object.
        ChatActivity peerChat = openChat("1001", EMMessage.ChatType.Chat);
        ListView received = (ListView) peerChat.findViewById(R.id.lv_message);
        assertEquals("今天浇水了吗", text(received, 0, R.id.tv_chatcontent));
        assertEquals(0, theirs.getUnreadMsgCount());
        assertTrue(theirs.getLastMessage().isAcked());
        assertTrue(sent.isAcked());
    }

    @Test
    public void groupChatOpenedWithTheIntTwoSendsToEveryMember() throws Exception {
        // the member never opened the group's conversation: the server's members get the message
        String member = Store.str(TestServer.get().store.add("user", new JsonObject()), "id");
        String group = serverGroup("群", "1001", member);
        TestServer.login("13800000001", "farmer123");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", group);
        // chatType is the int 2 here instead of an EMMessage.ChatType; the screen must still treat
        // the chat as a group chat.
        intent.putExtra("chatType", 2);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        type(chat, "大家好");
        ListView messages = (ListView) chat.findViewById(R.id.lv_message);
        assertEquals("大家好", text(messages, 0, R.id.tv_chatcontent));

        // The member never opened this conversation, yet it holds the message from 1001 as a group
        // message with 1 unread.
        EMClient.getInstance().login(member, "", QUIET);
        EMConversation theirs = EMClient.getInstance().chatManager().getConversation(group);
        assertEquals(EMMessage.ChatType.GroupChat, theirs.getLastMessage().getChatType());
        assertEquals("1001", theirs.getLastMessage().getFrom());
        assertEquals(1, theirs.getUnreadMsgCount());
        openChat(group, EMMessage.ChatType.GroupChat);
        assertEquals(0, theirs.getUnreadMsgCount());
    }

    @Test
    public void aVideoSharedToAFriendArrivesAsACardThatOpensTheVideo() throws Exception {
        TestServer.login("13800000001", "farmer123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        open.putExtra("id", "3001");
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        // The card is the last row of 1002's chat with 1001.
        View card = shareToFriend1002(video, R.id.video_detail_title);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_share).getVisibility());
        // A shared item shows as a card (ll_share), with the plain-text view hidden.
        assertEquals(View.GONE, card.findViewById(R.id.tv_chatcontent).getVisibility());
        assertEquals("番茄整枝打杈技术", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        card.findViewById(R.id.bubble).performClick();
        // The row was built with the chat list as its parent, and its context is the activity
        // checked for the started screen.
        Intent opened = shadowOf((Activity) card.getContext()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3001", opened.getStringExtra("id"));
    }

    @Test
    public void sharedExclusiveDataOpensTheSharedItem() throws Exception {
        TestServer.login("13800000001", "farmer123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExclusiveActivity.class);
        open.putExtra("id", "4001");
        ExclusiveActivity exclusive = Robolectric.buildActivity(ExclusiveActivity.class, open).setup().get();
        // ExclusiveActivity's share button has the same id as the video screen's, which
        // shareToFriend1002 clicks.
        View card = shareToFriend1002(exclusive, R.id.exclusive_detail_title);
        card.findViewById(R.id.bubble).performClick();
        Intent opened = shadowOf((Activity) card.getContext()).getNextStartedActivity();
        assertEquals(ExclusiveActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4001", opened.getStringExtra("id"));
    }

    @Test
    public void anInvitationLinkSharedToAFriendOpensAsAWebPage() throws Exception {
        TestServer.login("13800000001", "farmer123");
        // the extras InvitationActivity's share hands on through ShareUtil
        Intent share = new Intent(RuntimeEnvironment.getApplication(), FriendActivityForShare.class);
        share.putExtra("title", "邀请您加入豆邦");
        share.putExtra("imgUrl", "");
        share.putExtra("url", "https://api.app.example/pages/app/invite.html?userId=1001");
        share.putExtra("description", "来豆邦");
        // The type extra is a String, made by appending "" to the ShareType constant.
        share.putExtra("type", ShareType.DBChatShareType_URL + "");
        share.putExtra("id", "");
        FriendActivityForShare friends = Robolectric.buildActivity(FriendActivityForShare.class, share).setup().get();
        final ListView list = (ListView) friends.findViewById(R.id.friend_lv);
        // The friend list fills in after the screen opens; the wait ends once 1002 is listed.
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return position(list, "1002") >= 0;
            }
        });
        int row = position(list, "1002");
        // performItemClick with a fresh row view sends the share to 1002, as a tap on that row
        // would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        EMClient.getInstance().login("1002", "", QUIET);
        ChatActivity chat = openChat("1001", EMMessage.ChatType.Chat);
        ListView messages = (ListView) chat.findViewById(R.id.lv_message);
        // The link card is the newest message, at the last position; clicking its bubble opens the
        // URL in CurrencyWebActivity.
        messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages)
                .findViewById(R.id.bubble).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.quaviza.android.doubang.web.CurrencyWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://api.app.example/pages/app/invite.html?userId=1001", opened.getStringExtra("url"));
    }

    @Test
    public void shopKeywordsOfTheDictionaryBecomeShopLinksInChatText() throws Exception {
        // Both 化肥 and 种子 are shop keywords, so the text gets two URLSpans in order of appearance
        // while its characters stay the same.
        TextView content = shopLinkedRow("买化肥还是种子？");
        assertEquals("买化肥还是种子？", content.getText().toString());
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertTrue(links[0].getURL().endsWith("search.html?keyword=化肥"));
        assertTrue(links[1].getURL().endsWith("search.html?keyword=种子"));
    }

    @Test
    public void aShopKeywordWithBracketsIsLinkedAsWritten() throws Exception {
        Store store = TestServer.get().store;
        JsonObject key = new JsonObject();
        key.addProperty("codeType", "shop_key");
        key.addProperty("code", "吡虫啉(10%)");
        store.add("datadict", key);
        // Clearing mShopKeyList lets shopLinkedRow wait for a fresh load, which now includes the
        // new entry.
        QuaviZaApplication.mShopKeyList.clear();
        try {
            TextView content = shopLinkedRow("吡虫啉(10%)管用吗");
            URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
            assertEquals(1, links.length);
            // The keyword goes into the URL as written, brackets and percent sign included.
            assertTrue(links[0].getURL().endsWith("search.html?keyword=吡虫啉(10%)"));
        } finally {
            // Removing the entry and clearing the list again keeps the bracketed keyword out of
            // later tests.
            store.remove("datadict", key);
            QuaviZaApplication.mShopKeyList.clear();
        }
    }

    @Test
    public void chatFollowsTheAppsLoginAndRefusesToOpenWithoutIt() throws Exception {
        TestServer.login("13800000001", "farmer123");
        assertEquals("1001", EMClient.getInstance().getCurrentUser());
        // a new process: the chat client starts logged out, the kept user logs it in again
        EMClient.getInstance().logout(true, QUIET);
        ((QuaviZaApplication) RuntimeEnvironment.getApplication()).onCreate();
        // A fresh onCreate logs the chat client back in as the kept user 1001.
        assertEquals("1001", EMClient.getInstance().getCurrentUser());

        QuaviZaApplication.logout();
        // Logging out of the app also logs the chat client out.
        assertNull(EMClient.getInstance().getCurrentUser());
        ((QuaviZaApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(QuaviZaApplication.isLogin());
        ChatActivity chat = openChat("1002", EMMessage.ChatType.Chat);
        // Without a login, ChatActivity finishes during setup and asks the user by toast to log
        // in.
        assertTrue(chat.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatTestScreensRegisterLogInOpenAChatAndLogOut() throws Exception {
        final String id = unique("hx");
        TextHXLoginActivity login = Robolectric.buildActivity(TextHXLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_id)).setText(" " + id + " ");
        ((EditText) login.findViewById(R.id.et_pw)).setText("secret");
        // The id was typed with spaces around it; the getCurrentUser check below shows that the
        // screens trim it.
        login.findViewById(R.id.bt_register).performClick();
        // registered once a wrong password is refused
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // refused[0] is read as soon as login returns, so only an onError delivered during
                // the call counts for this check.
                final boolean[] refused = {false};
                EMClient.getInstance().login(id, "wrong", new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String error) {
                        refused[0] = true;
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                return refused[0];
            }
        });
        login.findViewById(R.id.bt_login).performClick();
        // The current user is already set right after the click, with no wait.
        assertEquals(id, EMClient.getInstance().getCurrentUser());
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        TextHXMainActivity main = Robolectric.buildActivity(TextHXMainActivity.class, next).setup().get();

        String peer = unique("peer");
        ((EditText) main.findViewById(R.id.et_id)).setText(peer);
        main.findViewById(R.id.bt_chat).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(chat, "测试");
        // The last message in the peer's conversation comes from the TextHX user.
        assertEquals(id, EMClient.getInstance().chatManager().getConversation(peer).getLastMessage().getFrom());

        main.findViewById(R.id.bt_logout).performClick();
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
        // Logging out finishes the test main screen and goes back to TextHXLoginActivity.
        assertEquals(TextHXLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        textActivity menu = Robolectric.buildActivity(textActivity.class).setup().get();
        // The test menu's tv_wy entry opens WeatherActivity.
        menu.findViewById(R.id.tv_wy).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Once the source screen's title has loaded, shares its item through the share panel to the
     * friend 1002, then opens 1002's chat with 1001; returns the row of the shared card.
     */
    private static View shareToFriend1002(Activity source, int titleId) throws Exception {
        final TextView title = (TextView) source.findViewById(titleId);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // A non-empty title shows that the item has loaded, so the share carries its data.
                return title.getText().length() > 0;
            }
        });
        source.findViewById(R.id.video_detail_share).performClick();
        // The share panel is a dialog, and tv_share_friend picks sharing to a friend.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        Intent share = shadowOf(source).getNextStartedActivity();
        assertEquals(FriendActivityForShare.class.getName(), share.getComponent().getClassName());

        FriendActivityForShare friends = Robolectric.buildActivity(FriendActivityForShare.class, share).setup().get();
        final ListView list = (ListView) friends.findViewById(R.id.friend_lv);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return position(list, "1002") >= 0;
            }
        });
        int row = position(list, "1002");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The toast and the finishing screen are checked at once, with no wait after the send.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(friends.isFinishing());

        // Switches the chat client to 1002 to see what 1001 sent.
        EMClient.getInstance().login("1002", "", QUIET);
        ListView messages = (ListView) openChat("1001", EMMessage.ChatType.Chat).findViewById(R.id.lv_message);
        return messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
    }

    private static ChatActivity openChat(String userId, EMMessage.ChatType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", userId);
        // The chat type travels as a Serializable enum extra; groupChatOpenedWithTheIntTwo passes
        // an int instead.
        intent.putExtra("chatType", type);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The text of a message from a new peer, shown once the shop keywords have loaded. */
    private static TextView shopLinkedRow(String text) throws InterruptedException {
        String peer = unique("peer");
        // The peer sends first; logging in as the app user afterwards makes 1001 the current chat
        // user again.
        send(peer, "1001", text);
        TestServer.login("13800000001", "farmer123");
        ChatActivity chat = openChat(peer, EMMessage.ChatType.Chat);
        // The wait runs after the chat opens, and the row is built only after it, once the keyword
        // list is filled.
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !QuaviZaApplication.mShopKeyList.isEmpty();
            }
        });
        ListView messages = (ListView) chat.findViewById(R.id.lv_message);
        // Row 0 is the peer's only message.
        return (TextView) messages.getAdapter().getView(0, null, messages).findViewById(R.id.tv_chatcontent);
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        // Sends whatever the input holds by clicking send.
        chat.findViewById(R.id.bt_send).performClick();
    }

    private static String text(ListView list, int position, int id) {
        // A fresh row view, so it shows the adapter's current data rather than what is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Sends text from one chat user to another, leaving the sender logged in to chat. */
    private static void send(String from, String to, String text) {
        // Leaves the client logged in as from; callers log in as someone else afterwards when they
        // need to.
        EMClient.getInstance().login(from, "", QUIET);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, to));
    }

    private static ListView conversationList(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // the friends tab's pager keeps its pages in the tab's own fragment manager
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof ConversationListFragment) {
                    return (ListView) f.getView().findViewById(R.id.list);
                }
            }
        }
        // Reached when no ConversationListFragment is attached under any tab yet.
        throw new AssertionError("no conversation list");
    }

    private static void assertRow(ListView list, int position, String message, String unread) {
        // Checks the last-message text and the unread badge of one row.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(message, ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(unread, ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
    }

    private static String name(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString();
    }

    private static int position(ListView list, String userId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be a UserInfo; the first one with the id wins, and -1 comes back
            // when there is none.
            if (userId.equals(((UserInfo) adapter.getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** A group on the server with these members; returns its hxGroupId. */
    private static String serverGroup(String name, String... members) {
        JsonObject group = new JsonObject();
        // The hxGroupId is unique for each call, while the store's own id links the members to the
        // group.
        group.addProperty("hxGroupId", unique("hx-group"));
        group.addProperty("groupName", name);
        group.addProperty("portrait", "");
        TestServer.get().store.add("chatGroup", group);
        for (String member : members) {
            JsonObject m = new JsonObject();
            m.addProperty("groupId", Store.str(group, "id"));
            m.addProperty("userId", member);
            TestServer.get().store.add("groupMember", m);
        }
        return Store.str(group, "hxGroupId");
    }

    private static String unique(String prefix) {
        // The UUID suffix keeps ids from colliding with records that earlier tests left in the
        // shared store.
        return prefix + "-" + UUID.randomUUID();
    }
}

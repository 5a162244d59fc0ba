/*
 * Drives messaging and chat through the app's screens under Robolectric, then checks both what the
 * lists show and what the IM client's conversations hold. Most tests follow one order: log in,
 * open a screen, drain the activities queued by earlier steps, act through views, dialogs or the
 * popup menu, then poll with waitFor until the asynchronous lists and IM state settle. Traffic
 * between two users comes either from sending as one, logging out and logging in as the other, or
 * from receive, which briefly logs the IM client in as the peer. The helpers find fragments and
 * their swipe_target lists, views by text, and seed MediaStore with JPEG files.
 */
package cn.com.quarinix.agrinews.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ChatActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.MessageActivity;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.fragment.ConversationListFragment;
import cn.com.quarinix.agrinews.fragment.InteractListFragment;
import cn.com.quarinix.agrinews.fragment.MsgListFragment;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryActivity;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryBrowserDialog;
import cn.com.quarinix.agrinews.zlibrary.util.JMessageUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import stubs.host.Host;

/**
 * Messages and chat through the app's screens, against the stand-in server and the IM
 * stand-in, which keeps one user logged in per process as a phone does.
 */
public class ChatJobsTest extends AppTest {

    /**
     * Runs before each test and only sets the media info provider. The 3000 ms it reports is what
     * makes a voice row read 3" and what lets playback end within the 4 s idled in the voice test.
     */
    @Before
    public void androidGrantsMicrophoneCameraAndStorage() throws Exception {
        // the device's player knows every recording as 3 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * User 3 sends two texts to user 2. User 2 then sees an unread badge of 2 and the newer text,
     * opens the conversation, and deletes it from the long-press menu.
     */
    @Test
    public void chatReachesThePeersPrivateTabUnreadAndOpensAndDeletes() {
        login("13800000003", "123456");
        // Opening the chat with user id 2 creates the IM conversation with that user.
        ActivityController<ChatActivity> chat = chat(2);
        // the chat's title is the peer's user name, which the server gave the IM service
        assertTrue(waitFor(() -> texts(chat.get()).contains("老张种地")));
        send(chat.get(), "玉米该追肥了");
        send(chat.get(), "明天下雨");
        // Leaving and logging out must come after both sends, because the second login replaces
        // the IM user for the whole process.
        leave(chat);
        logout();
        login("13800000002", "123456");

        MessageActivity messages = messageCentre();
        // The badge counts the two unread texts.
        assertTrue(waitFor(() -> tabTexts(messages).contains("2")));
        RecyclerView conversations = list(messages, ConversationListFragment.class);
        assertTrue(waitFor(() -> Host.texts(conversations).contains("明天下雨")));
        // Child 0 is the only conversation, the one with user 3.
        View row = conversations.getChildAt(0).findViewById(R.id.root);
        assertEquals("李农技", text(row, R.id.name));
        row.performClick();
        // The click marks every message read before the chat starts.
        assertEquals(0, JMessageClient.getAllUnReadMsgCount());
        Intent opened = Host.nextStarted(messages);
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // the IM user name of user 3 reads back as its user id
        assertEquals(3, opened.getIntExtra("userId", -1));

        // A long click opens the TipView popup, and 删除 asks again through an AlertDialog, which
        // confirm accepts.
        row.performLongClick();
        tip("删除");
        confirm();
        assertTrue(waitFor(() -> !Host.texts(conversations).contains("明天下雨")));
        // The IM conversation itself is gone, not just its row.
        assertNull(JMessageClient.getSingleConversation("3"));
    }

    /**
     * User 4 follows user 3. User 3 then gets one interaction, opening it marks it read, and
     * deleting it needs a confirmation.
     */
    @Test
    public void interactionOpensWhatItNamesOnceMarkedReadAndIsDeletedAfterAsking() {
        login("13800000004", "123456");
        UserDetailActivity peer = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("userId", 3));
        assertTrue(waitFor(() -> peer.findViewById(R.id.focus_btn).isShown()));
        // Cleared so that sent sees only broadcasts caused by the follow.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        click(peer, R.id.focus_btn);
        // Waiting on this broadcast makes sure the follow finished before the logout below.
        assertTrue(waitFor(() -> sent("broadcastActionLoginStateChange")));
        logout();
        login("13800000003", "123456");

        MessageActivity messages = messageCentre();
        // One unread interaction, the follow.
        assertTrue(waitFor(() -> tabTexts(messages).contains("1")));
        RecyclerView interactions = list(messages, InteractListFragment.class);
        assertTrue(waitFor(() -> Host.texts(interactions).contains("关注了你")));
        assertTrue(interactions.getChildAt(0).findViewById(R.id.dot).isShown());
        // Drops the screens queued earlier, so nextStarted below returns the one started by the
        // click.
        drain(messages);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        interactions.getChildAt(0).performClick();
        // Marking the item read broadcasts a refresh of the tip count, and its dot hides.
        assertTrue(waitFor(() -> sent("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM")));
        assertFalse(interactions.getChildAt(0).findViewById(R.id.dot).isShown());
        Intent opened = Host.nextStarted(messages);
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The item opens the user who followed, user 4.
        assertEquals(4, opened.getIntExtra("userId", -1));

        interactions.getChildAt(0).performLongClick();
        tip("删除");
        confirm();
        assertTrue(waitFor(() -> !Host.texts(interactions).contains("关注了你")));
    }

    @Test
    public void textWithEmojiIsSent() {
        login("13800000002", "123456");
        ChatActivity chat = chat(3).get();
        click(chat, R.id.emotion_outer);
        assertTrue(chat.findViewById(R.id.emotion).isShown());
        // The emoji grid fills asynchronously, and emojis returns null until a grid has items.
        assertTrue(waitFor(() -> emojis(chat) != null));
        emojis(chat).performItemClick(emojis(chat).getChildAt(0), 0, 0);
        // The picked emoji is put into the input box as text.
        String emoji = text(chat.getWindow().getDecorView(), R.id.send_text);
        assertFalse(emoji.isEmpty());
        send(chat, "好的");
        // send appends to what the box already holds, so the message is the emoji followed by the
        // text.
        assertEquals(emoji + "好的", ((TextContent) last("3").getContent()).getText());
        assertTrue(Host.texts(list(chat, MsgListFragment.class)).contains(emoji + "好的"));
    }

    @Test
    public void voiceIsRecordedSentAndPlayedBack() {
        login("13800000002", "123456");
        ChatActivity chat = chat(3).get();
        click(chat, R.id.voice_outer);
        View button = chat.findViewById(R.id.voice_btn);
        assertTrue(button.isShown());
        // Press and hold on the voice button starts recording, and lifting the finger ends it and
        // sends.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Host.idle(1600); // held past the recorder's first one-second tick
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        RecyclerView messages = list(chat, MsgListFragment.class);
        // The row reads 3" because the player reports every recording as 3000 ms.
        assertTrue(waitFor(() -> Host.texts(messages).contains("3\"")));
        assertTrue(((VoiceContent) last("3").getContent()).getLocalPath().endsWith(".amr"));

        messages.getChildAt(0).findViewById(R.id.voice_outer).performClick();
        // While it plays, the row's voice icon is an AnimationDrawable. After 4 s, past the 3 s
        // length, it no longer is.
        assertTrue(waitFor(() -> voiceIcon(chat) instanceof AnimationDrawable));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(voiceIcon(chat) instanceof AnimationDrawable);
    }

    @Test
    public void receivedVoiceStaysUnreadUntilPlayed() throws Exception {
        login("13800000002", "123456");
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hello.amr");
        assertTrue(recording.createNewFile());
        // An empty .amr file received as a 3-second voice message from user 3 while user 2 is
        // away.
        receive("3", new VoiceContent(recording, 3));
        ChatActivity chat = chat(3).get();
        RecyclerView messages = list(chat, MsgListFragment.class);
        assertTrue(waitFor(() -> messages.getChildCount() > 1));
        Host.idle(300);
        // The unread marker stays shown, and the IM message stays unread, until the voice is
        // played.
        assertTrue(messages.getChildAt(0).findViewById(R.id.voice_read).isShown());
        assertFalse(last("3").haveRead());

        messages.getChildAt(0).findViewById(R.id.voice_outer).performClick();
        // Playing marks the message read in the IM store and hides the marker on the re-bound row.
        assertTrue(waitFor(() -> last("3").haveRead()
                && !list(chat, MsgListFragment.class).getChildAt(0).findViewById(R.id.voice_read).isShown()));
    }

    @Test
    public void picturesFromGalleryAndCameraAreSentAndShownFullScreen() throws Exception {
        // Two pictures in MediaStore before the gallery opens. The grid then has three cells and
        // the picked ones are at 1 and 2, so cell 0 is not one of them.
        picture("a.jpg");
        picture("b.jpg");
        login("13800000002", "123456");
        ChatActivity chat = chat(3).get();

        drain(chat);
        click(chat, R.id.pic_outer);
        Intent pick = Host.nextStarted(chat);
        // The chat asks the gallery for at most 5 pictures, which is the 5 in the 完成(2/5) label
        // after two are checked.
        assertEquals(5, pick.getIntExtra("maxCount", 0));
        GalleryActivity gallery = Host.start(pick);
        GridView grid = gallery.findViewById(R.id.gridview);
        assertTrue(waitFor(() -> grid.getChildCount() == 3));
        grid.getChildAt(1).findViewById(R.id.checkbox).performClick();
        grid.getChildAt(2).findViewById(R.id.checkbox).performClick();
        find(gallery.getWindow().getDecorView(), "完成(2/5)").performClick();
        // Hands the gallery's result intent back to the chat as if the gallery had returned it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        // The camera also goes through GalleryActivity, which starts the capture activity for a
        // result.
        click(chat, R.id.camera_outer);
        Intent camera = Host.nextStarted(chat);
        GalleryActivity shooting = Host.start(camera);
        Intent capture = shadowOf(shooting).getNextStartedActivityForResult().intent;
        // the camera app writes the photo where it is asked to
        write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Null data: the photo is found at the EXTRA_OUTPUT path, where the file was just written.
        shadowOf(shooting).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, shadowOf(shooting).getResultIntent());

        RecyclerView messages = list(chat, MsgListFragment.class);
        // Waits for four adapter items after the two gallery pictures and the camera photo are
        // sent.
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 4));
        messages.getChildAt(0).findViewById(R.id.image_view).performClick();
        assertTrue(waitFor(() -> fragment(chat, GalleryBrowserDialog.class) != null));
        View shown = fragment(chat, GalleryBrowserDialog.class).getView();
        // The full-screen browser counts all three pictures of the conversation and shows the
        // first.
        assertEquals("1/3", text(shown, R.id.index));
        // Passes only once every ImageView in the pager has a drawable loaded.
        assertTrue(waitFor(() -> all(shown.findViewById(R.id.view_pager), ImageView.class).stream()
                .allMatch(image -> ((ImageView) image).getDrawable() != null)));
    }

    @Test
    public void aPictureForAChatWithoutConversationIsNotSent() throws Exception {
        picture("a.jpg");
        login("13800000002", "123456");
        // User id -1 gives the chat no IM conversation to send to.
        ChatActivity chat = chat(-1).get();
        int rows = list(chat, MsgListFragment.class).getAdapter().getItemCount();
        drain(chat);
        click(chat, R.id.pic_outer);
        Intent pick = Host.nextStarted(chat);
        GalleryActivity gallery = Host.start(pick);
        GridView grid = gallery.findViewById(R.id.gridview);
        // One picture in MediaStore gives two cells, with the picture at 1.
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        grid.getChildAt(1).findViewById(R.id.checkbox).performClick();
        find(gallery.getWindow().getDecorView(), "完成(1/5)").performClick();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // Runs every pending main-thread task, so a send would have shown before the count is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list(chat, MsgListFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void ownMessageIsCopiedRetractedAndDeletedFromItsMenu() {
        login("13800000002", "123456");
        ChatActivity chat = chat(3).get();
        send(chat, "第一条");
        longPressNewest(chat);
        // Own messages offer 复制, 撤回 and 删除, in that order.
        assertEquals(List.of("复制", "撤回", "删除"), menu());
        tip("复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressNewest(chat);
        tip("撤回");
        // The retracted message is replaced in the list by a notice.
        assertTrue(waitFor(() -> Host.texts(list(chat, MsgListFragment.class)).contains("你撤回了一条消息")));

        send(chat, "第二条");
        longPressNewest(chat);
        tip("删除");
        assertTrue(waitFor(() -> !Host.texts(list(chat, MsgListFragment.class)).contains("第二条")));
        // The deleted message is gone from the IM store as well, leaving one message in the
        // conversation.
        assertEquals(1, JMessageClient.getSingleConversation("3").getMessagesFromNewest(0, 20).size());
    }

    @Test
    public void receivedMessagesComeNewestFirstInPagesOf20MarkedReadWithoutRetract() {
        login("13800000002", "123456");
        MessageContent[] texts = new MessageContent[25];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = new TextContent("消息" + (i + 1));
        }
        // 25 texts from user 3, all unread before the chat opens.
        receive("3", texts);
        assertEquals(25, JMessageClient.getAllUnReadMsgCount());
        ChatActivity chat = chat(3).get();
        RecyclerView messages = list(chat, MsgListFragment.class);
        // The first page holds the 20 newest texts, plus one more adapter item (21), and those 20
        // are flagged read.
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 21 && readCount("3") == 20));
        // The total unread count is already 0 even though only 20 messages are flagged read.
        assertEquals(0, JMessageClient.getAllUnReadMsgCount());
        assertTrue(Host.texts(messages).contains("消息25"));

        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        // Scrolling to the end loads the last 5 texts: 26 items, 25 read.
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 26 && readCount("3") == 25));

        messages.scrollToPosition(0);
        assertTrue(waitFor(() -> Host.texts(messages.getChildAt(0)).contains("消息25")));
        longPressNewest(chat);
        // A received message offers no 撤回.
        assertEquals(List.of("复制", "删除"), menu());
        drain(chat);
        // The avatar starts an activity carrying the sender's id, and the 主页 entry then shown
        // opens that user's detail screen.
        messages.getChildAt(0).findViewById(R.id.user_icon).performClick();
        assertEquals(3, Host.nextStarted(chat).getIntExtra("userId", -1));
        find(chat.getWindow().getDecorView(), "主页").performClick();
        Intent home = Host.nextStarted(chat);
        assertEquals(UserDetailActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("userId", -1));
    }

    @Test
    public void emptyConversationIsDroppedOnLeaving() {
        login("13800000002", "123456");
        ActivityController<ChatActivity> chat = chat(4);
        // Opening the chat alone creates the conversation.
        assertNotNull(JMessageClient.getSingleConversation("4"));
        leave(chat);
        // Leaving with no message sent removes it again.
        assertNull(JMessageClient.getSingleConversation("4"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the chat with a user as a deep link does. */
    private static ActivityController<ChatActivity> chat(int userId) {
        // setup runs create, start and resume. The message fragment's view may come later, so the
        // list is polled for.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", userId)).setup();
        assertTrue(waitFor(() -> list(chat.get(), MsgListFragment.class) != null));
        return chat;
    }

    /** Back, and Android ends the screen. */
    private static void leave(ActivityController<ChatActivity> chat) {
        // Back first runs the chat's own leaving logic, then the controller ends the lifecycle as
        // the system would.
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
    }

    private static void send(ChatActivity chat, String text) {
        // Appends to what the box holds, so with a picked emoji in front the check below uses
        // endsWith.
        type(chat, R.id.send_text, text(chat.getWindow().getDecorView(), R.id.send_text) + text);
        click(chat, R.id.send_btn);
        assertTrue(waitFor(() -> Host.texts(list(chat, MsgListFragment.class)).stream().anyMatch(t -> t.endsWith(text))));
    }

    private static void longPressNewest(ChatActivity chat) {
        // Child 0 is the newest message, since the list shows newest first.
        list(chat, MsgListFragment.class).getChildAt(0).findViewById(R.id.content).performLongClick();
    }

    /** The peer sends these to the logged-in user while that user is away from the IM. */
    private static void receive(String from, MessageContent... contents) {
        // Logs the IM client in as the peer and sends to the logged-in user's IM name from
        // formatUserId. Logging back in through LoginActivity.loginJMessage then makes the
        // messages arrive as received ones.
        JMessageClient.login(from, "JMESSAGE_PASSWORD_PLACEHOLDER", null);
        Conversation conversation = Conversation.createSingleConversation(
                JMessageUtils.formatUserId(SessionUtils.getLoginUserId()));
        for (MessageContent content : contents) {
            JMessageClient.sendMessage(conversation.createSendMessage(content));
        }
        LoginActivity.loginJMessage(SessionUtils.getLoginUser());
    }

    private static Message last(String peer) {
        return JMessageClient.getSingleConversation(peer).getLatestMessage();
    }

    private static int readCount(String peer) {
        int read = 0;
        // Looks at up to 100 of the newest messages, more than any test here creates.
        for (Message message : JMessageClient.getSingleConversation(peer).getMessagesFromNewest(0, 100)) {
            read += message.haveRead() ? 1 : 0;
        }
        return read;
    }

    private static Object voiceIcon(ChatActivity chat) {
        return ((ImageView) list(chat, MsgListFragment.class).getChildAt(0).findViewById(R.id.voice_icon)).getDrawable();
    }

    private static GridView emojis(ChatActivity chat) {
        for (View grid : all(chat.getWindow().getDecorView(), GridView.class)) {
            // An emoji grid can already exist with no items, so only a filled one counts.
            if (grid.getId() == R.id.Emoji_GridView && ((GridView) grid).getCount() > 0) {
                return (GridView) grid;
            }
        }
        return null;
    }

    private static void logout() {
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.exit);
        confirm();
        // Logout finishes asynchronously after the confirmation.
        assertTrue(waitFor(() -> !SessionUtils.isLogin()));
    }

    /** The Me tab of the home screen, then its 我的消息 row. */
    private static MessageActivity messageCentre() {
        HomeActivity home = start(HomeActivity.class);
        ((ViewGroup) home.findViewById(R.id.fixedtab_bottom_tabs)).getChildAt(HomeActivity.ME_TAB_INDEX).performClick();
        assertTrue(waitFor(() -> home.findViewById(R.id.row_message) != null));
        drain(home);
        home.findViewById(R.id.row_message).findViewById(R.id.item_root).performClick();
        return next(home);
    }

    /** Drops the screens asked for earlier (the home screen after each login): they are not under test. */
    private static void drain(Activity from) {
        // Each call pops one queued intent, so the loop ends when none is left.
        while (Host.nextStarted(from) != null) {
            // dropped
        }
    }

    private static boolean sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> action.equals(intent.getAction()));
    }

    private static List<String> tabTexts(MessageActivity messages) {
        return Host.texts(messages.findViewById(R.id.tab_layout));
    }

    private static void confirm() {
        // Presses the positive button of the newest AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The items of the long-press menu (TipView) shown last. */
    private static List<String> menu() {
        // Reads the texts of the newest popup window, which is the menu just opened.
        return Host.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    private static void tip(String item) {
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view yet are skipped, so callers get null until the screen is
            // built.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment fragment = fragment(activity, type);
        // Returns null while the fragment has no view, which is what the waitFor calls poll on.
        return fragment == null ? null : fragment.getView().findViewById(R.id.swipe_target);
    }

    private static View find(View root, String text) {
        for (View view : all(root, TextView.class)) {
            if (text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        // Fails the test at once when no TextView shows the exact text.
        throw new AssertionError("not shown: " + text);
    }

    /**
     * Depth-first, with the root before its children, so the first match in document order comes
     * first.
     */
    private static List<View> all(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** A picture on the device, as the media scanner lists it. */
    private static void picture(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, 1);
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Reads back the DATA path the provider gave the new row, and the JPEG bytes are written
        // there.
        try (Cursor row = media.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            write(new File(row.getString(0)));
        }
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 40×30 black JPEG, enough for the gallery and the chat to decode and show.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}

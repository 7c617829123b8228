/*
 * Opens a chat with the fixed CHANNEL account from its detail screen. A file message is injected
 * into the chat manager before the chat screen starts, so it is already the last row, n - 1, when
 * the screen opens. The test then checks that blank text is not sent, that other text adds one
 * row, and that clicking the file row ends in a view intent for a downloaded file.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.http.MyURL;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Chat with a channel from its detail screen. */
public class ChatActivityTest extends AppTest {
    /**
     * Renders row i through the adapter with no recycled view and reads its chat_content text.
     */
    private static String content(ListView l, int i) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.chat_content)).getText().toString();
    }

    @Test
    public void sendTextAndOpenReceivedFile() throws Exception {
        ChannelActivity[] list = new ChannelActivity[1];
        ListView lv = ChannelActivityTest.channels(main(SALES), list);
        ChannelDetailActivity d = ChannelActivityTest.open(list[0], lv, ChannelActivityTest.find(lv, CHANNEL));
        // A file message from "2" to "1" whose body points at the stub server's base URL.
        EMChatManager.getInstance().receiveMessage(new EMMessage("2", "1", null,
                new FileMessageBody("price-list.txt", MyURL.BASE_URL + "/files/price-list.txt", null)));
        click(d, R.id.btn_goChat);
        ChatActivity chat = start(ChatActivity.class, next(d));
        assertEquals("李芳", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        ListView cl = chat.findViewById(R.id.chat_list);
        int n = cl.getAdapter().getCount();
        assertEquals("[文件] price-list.txt", content(cl, n - 1));

        type(chat, R.id.et_sendmessage, "  ");
        click(chat, R.id.btn_send);
        // Text of two spaces leaves the count unchanged. Non-blank text adds exactly one row, at
        // index n.
        assertEquals(n, cl.getAdapter().getCount());
        type(chat, R.id.et_sendmessage, "你好 " + n);
        click(chat, R.id.btn_send);
        assertEquals(n + 1, cl.getAdapter().getCount());
        assertEquals("你好 " + n, content(cl, n));

        cl.performItemClick(null, n - 1, n - 1);
        ShowNormalFileActivity show = start(ShowNormalFileActivity.class, next(chat));
        Intent[] view = new Intent[1];
        // A lambda cannot assign a local, so the intent is stored in the array once next(show)
        // returns one. Its data path is then read as a UTF-8 file.
        waitFor(() -> (view[0] = next(show)) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        File f = new File(view[0].getData().getPath());
        assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("价目表"));
    }
}

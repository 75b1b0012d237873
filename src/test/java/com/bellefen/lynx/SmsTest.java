/*
 * Drives the SMS screens from the personal center through to deletion, checking each screen
 * against the device's state. It opens the conversation list, checks the text and background of
 * its first two rows, and opens the first thread in MessageActivity. It then deletes a message and
 * a conversation through the long-press menu. The helpers wait on the list's child count before
 * reading a row.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellefen.lynx.activity.ConversationActivity;
import com.bellefen.lynx.activity.MessageActivity;
import com.bellefen.lynx.common.bean.Sms;
import com.bellefen.lynx.util.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SmsTest extends DeviceTestBase {

    /**
     * getChildAt counts only children that are laid out, from the first visible one, so position
     * equals the adapter position only while the list is scrolled to its top.
     */
    private static View row(ListView list, int position) {
        // Without this wait, getChildAt would give null for a row the list has not yet created.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The expected date text comes from the app's own formatter with the same context, so the test
     * does not fix a date format of its own.
     */
    private static String time(ListView list, long date) {
        return StringUtils.getInstance().formatTimeStampString(list.getContext(), date, false);
    }

    /** Long-presses the row and taps Delete in the menu it offers. */
    private static void delete(ListView list, int position) {
        // The listener is called directly, with position passed as both position and id, in place
        // of a real long press.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        // Robolectric records each PopupWindow the application shows, so this is the menu only if
        // the listener just opened one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.delBtn).performClick();
    }

    @Test
    public void listsOpensAndDeletesConversationsAndMessages() {
        ConversationActivity conversations = follow(personalCenter("admin", "123456"), R.id.smsLy,
                ConversationActivity.class);
        ListView list = conversations.findViewById(R.id.conversationLv);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Newest first: thread 1 (unread), then 10086 (read).
        List<Sms> thread1 = device.getState().smsThreads.get(0).messages;
        View first = row(list, 0);
        assertEquals("+8613800138000", text(first, R.id.addressTv));
        assertEquals("Bring the router, please.", text(first, R.id.snippetTv));
        // The date shown is that of thread1's second message: the conversation row carries its
        // newest message, while the message screen below starts with the oldest, index 0.
        assertEquals(time(list, thread1.get(1).getDate()), text(first, R.id.dateTv));
        assertFalse(first.getBackground() instanceof ColorDrawable);
        assertEquals("10086", text(row(list, 1), R.id.addressTv));
        assertTrue(row(list, 1).getBackground() instanceof ColorDrawable);

        list.performItemClick(first, 0, 0);
        MessageActivity messages = open(MessageActivity.class, nextStarted(conversations));
        assertEquals("+8613800138000", text(messages, R.id.titleBarTitleTv));
        ListView messageList = messages.findViewById(R.id.messagesLv);
        waitFor(() -> messageList.getAdapter().getCount() == 2);
        assertEquals("Are you home tonight?", text(row(messageList, 0), R.id.bodyTv));
        assertEquals(time(list, thread1.get(0).getDate()), text(row(messageList, 0), R.id.dateTv));
        delete(messageList, 0);
        waitFor(() -> messageList.getAdapter().getCount() == 1);
        // thread1 is the device's own list, read again after the delete, so it reflects removal in
        // place: message 2 is the one left.
        assertEquals(2, thread1.get(0).get_id());
        assertEquals(1, thread1.size());

        delete(list, 1);
        // Three conversations less the deleted one leave two rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(device.getState().smsThreads.stream().noneMatch(t -> "10086".equals(t.address)));
    }
}

/*
 * Drives the friend message flow through the inherited call helper. It covers composing and
 * confirming a message, the unread flag kept in the persisted message file, and the several ways a
 * recipient can read a message back. The second test covers the refusals: a sensitive word, a
 * second message inside the cold time, and a sender who is not a friend.
 */
package com.torrobex.garden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrobex.garden.common.Constants;
import com.torrobex.garden.common.utils.PersistenceUtil;
import com.torrobex.garden.dto.MessageTimeDto;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SocialMessageJobsTest extends GardenTestBase {

    /**
     * Makes a and b friends and returns them as {a, b}: b is called once first, then a sends the
     * request to b's address, and b lists and accepts it.
     */
    private String[] friends() {
        String a = newUid();
        String b = newUid();
        call(b, "查看园丁等级");
        call(a, "添加好友", "玩家地址", address(b));
        call(b, "查看好友申请");
        call(b, "接受好友申请");
        return new String[] {a, b};
    }

    @Test
    void aMessageIsStoredUnreadForTheFriendWhoReadsItOnce() {
        String[] ab = friends();
        String a = ab[0];
        String b = ab[1];
        assertTrue(text(call(a, "开始留言", "玩家地址", address(b), "留言内容", "明天来收菜")).contains("留言内容是：明天来收菜"));
        // Composing only stages the message; it reaches b's message file after this confirmation,
        // which answers 501107.
        assertEquals(501107, feedbackId(call(a, "确定该留言")));
        Map<String, MessageTimeDto> messages = PersistenceUtil.getMessageFromFile(b, a);
        assertEquals(Constants.READ_NO, messages.values().iterator().next().getRead());
        assertTrue(call(b, "查看园丁等级").getString("消息提醒") != null);

        assertTrue(text(call(b, "检查留言")).contains(address(a)));
        String read = text(call(b, "查看留言", "留言序号", "1"));
        assertTrue(read.contains("来自" + address(a) + "的留言") && read.contains("明天来收菜"));
        // Reading by index 1 flips the stored flag to READ_YES.
        assertEquals(Constants.READ_YES, PersistenceUtil.getMessageFromFile(b, a).values().iterator().next().getRead());
        assertTrue(text(call(b, "重播留言")).contains("明天来收菜"));
        assertTrue(text(call(b, "查看下一条留言")).contains("明天来收菜"));
        assertTrue(text(call(b, "查看留言", "玩家地址", address(a))).contains("明天来收菜"));
        call(b, "检查留言");
        assertTrue(text(call(b, "查看留言", "留言序号", "最后")).contains("明天来收菜"));
    }

    @Test
    void messagesWaitForTheColdTimeAndRefuseSensitiveWordsAndStrangers() {
        String[] ab = friends();
        String a = ab[0];
        String b = ab[1];
        assertTrue(text(call(a, "开始留言", "玩家地址", address(b), "留言内容", "你是笨蛋")).contains("不文明"));
        call(a, "开始留言", "玩家地址", address(b), "留言内容", "你好");
        call(a, "确定该留言");
        // The first message was confirmed just before, so a new one started inside the cold time
        // answers 501102.
        assertEquals(501102, feedbackId(call(a, "开始留言", "玩家地址", address(b), "留言内容", "再见")));
        assertTrue(text(call(a, "取消该留言")).contains("留言已取消"));

        String stranger = newUid();
        assertTrue(text(call(stranger, "开始留言", "玩家地址", address(b), "留言内容", "你好")).contains("只能给好友留言"));
    }
}

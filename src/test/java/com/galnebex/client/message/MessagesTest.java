/*
 * Runs the app's messaging screens under Robolectric against a stub server whose store the test
 * reads and edits directly. Each test signs up a boss and a job seeker and fills in their profiles
 * in the store. It then switches the app between the two with actAs and plays the other side of
 * each chat through the server's IM relay, using imSend to push and waitForMessage to read.
 * Assertions check both what the screens show and what the server recorded, such as deliveries,
 * interview states and the wallet. The helpers read list rows through the unwrapped adapter and
 * gather shown text recursively, so checks can match substrings. A user must exist before actAs
 * connects the IM, and chatWith needs the job id that arrived through the relay.
 */
package com.galnebex.client.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.galnebex.client.activity.DDBalanceActivity;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDCattleMessageActivity;
import com.galnebex.client.activity.DDCommunicateBossActivity;
import com.galnebex.client.activity.DDFindTouristJobInfoActivity;
import com.galnebex.client.activity.DDIMPersonActivity;
import com.galnebex.client.activity.DDJobMessageActivity;
import com.galnebex.client.activity.DDMainActivity;
import com.galnebex.client.activity.DDSelectJobForTalkActivity;
import com.galnebex.client.activity.DDTouristCattleInfoActivity;
import com.galnebex.client.activity.InterviewDetailActivity;
import com.galnebex.client.activity.InterviewListActivity;
import com.galnebex.client.activity.InterviewSendActivity;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.netcatch.RealmUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.im.ui.ConversationActivity;
import com.galnebex.im.provider.InterviewMessage;
import com.galnebex.im.provider.OnekeyDeliveryMessage;
import com.galnebex.client.fragment.DDConversationListFragment1;
import com.galnebex.im.ui.DDConversationListFragment;
import com.galnebex.im.ui.DDSingleCallActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.Store;
import stubserver.WalletApi;

/** Messages tab, chat, one-key delivery, interviews, notifications, people talked with and the video call. */
public class MessagesTest extends AppTest {

    /**
     * The seeker should see exactly one conversation, because a single text from the boss is
     * queued through the relay before the main screen launches. That one message is also where the
     * unread badge value of 1 comes from.
     */
    @Test
    public void messagesTabListsTheConversationsWithNamesAndUnreadCounts() throws Exception {
        User boss = employer("王老板");
        User seeker = seeker("李同学");
        actAs(seeker);
        imSend(boss, seeker, "RC:TxtMsg", new JSONObject().put("content", "你好，来聊聊"));

        DDMainActivity main = launch(DDMainActivity.class, null);
        click(main, R.id.main_message_layout);
        // Advances the main looper's clock by 600 ms, so tasks posted with a delay after the tab
        // switch run before the conversation list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = (ListView) main.findViewById(R.id.rc_conversation_list);
        // The count and the title are tested in one condition, so the wait ends only once the
        // single row already carries the boss's name.
        waitFor("the conversation with the boss's name", () -> list.getAdapter().getCount() == 1
                && "王老板".equals(text(row(list, 0), R.id.rc_conversation_title)));
        View row = row(list, 0);
        // Joins the last message text and the unread badge with a space, so one assertion covers
        // both and a failure shows both values.
        assertEquals("你好，来聊聊 1", text(row, R.id.rc_conversation_content) + " " + text(row, R.id.rc_unread_message));
        // The conversation icon must end with the logo path signUp stored for the boss, "uploads/"
        // + name + ".png".
        assertTrue(((io.rong.imkit.model.UIConversation) list.getAdapter().getItem(0)).getIconUrl().toString().endsWith("uploads/王老板.png"));
        waitFor("the tab's unread count", () -> "1".equals(text(main, R.id.unReadNumTextView)));
        assertEquals("最近联系的Boss", text(main, R.id.show_tv));
        // No matching jobs exist for the seeker. The boss's job is posted in category 101 and city
        // 1, while the seeker expects category 192 in city 81, so both counts stay at 0.
        waitFor("the notification count", () -> "0人看过您,0个新职位".equals(text(main, R.id.numshow_tv)));

        // 打开会话（列表经 employer_query_talk.php 确认可以沟通后进入）: 未读清零
        DDConversationListFragment fragment = (DDConversationListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof DDConversationListFragment1).findFirst().get()
                .getChildFragmentManager().findFragmentById(R.id.rong_content);
        // Calls the fragment's row handler directly with the first row's view and position 0, as
        // an item click on that row would. After the server check named above, it starts the chat
        // intent.
        fragment.jumpToChat(list, row, 0, 0);
        // Robolectric records started activities instead of running them, so the "rong" intent is
        // caught and the conversation screen is launched from it by hand.
        ConversationActivity chat = launch(ConversationActivity.class, waitForIntent("rong"));
        assertEquals("王老板", text(chat, R.id.center_textview));
        waitFor("the history", () -> messages(chat).contains("你好，来聊聊"));
        // The main screen stays alive while the chat is open. Once the history is read, its tab
        // badge must be hidden rather than showing 0.
        waitFor("the tab's count cleared", () -> main.findViewById(R.id.unReadNumTextView).getVisibility() == View.GONE);

        // The customer-service entry opens a separate conversation. Its header title and its
        // hidden interview bar tell it apart from a boss chat.
        click(main, R.id.customerservicechat_layout);
        ConversationActivity service = launch(ConversationActivity.class, waitForIntent("rong"));
        assertEquals("官方客服", text(service, R.id.center_textview));
        assertEquals(View.GONE, service.findViewById(R.id.ll_interview).getVisibility());

        // Boss 的消息页: 与牛人的会话 (牛人的名字由服务器查得), 新的牛人数
        actAs(boss);
        // actAs reconnects the IM as the boss, so the message seeded earlier now appears on the
        // other end. The header and counts switch to the boss wording, with 新牛人 in place of 新职位.
        DDBossMainActivity bossMain = launch(DDBossMainActivity.class, null);
        click(bossMain, R.id.main_message_layout);
        // Runs all queued main-looper tasks, so the tab switch completes before the list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView bossList = (ListView) bossMain.findViewById(R.id.rc_conversation_list);
        waitFor("the boss's conversation", () -> bossList.getAdapter().getCount() == 1
                && "李同学".equals(text(row(bossList, 0), R.id.rc_conversation_title)));
        assertEquals("最近联系的牛人", text(bossMain, R.id.show_tv));
        waitFor("the boss's notification count", () -> "0人看过您,0个新牛人".equals(text(bossMain, R.id.numshow_tv)));
    }

    /**
     * Opening a chat from a job puts the boss's name and the job title in the header. The client
     * also sends the boss an RC:CmdMsg named setjob that carries the job id; the test reads it
     * back from the relay. Text is then relayed in both directions.
     */
    @Test
    public void chatFromAJobShowsTheJobAndRelaysTextBothWays() throws Exception {
        User boss = employer("赵老板");
        User seeker = seeker("钱同学");
        actAs(seeker);
        ConversationActivity chat = chatFromJob(boss);
        assertEquals("赵老板", text(chat, R.id.center_textview));
        assertEquals("赵老板 Java开发", text(chat, R.id.boss_name) + " " + text(chat, R.id.talkjob_tv));
        // The command's data field is itself a JSON string, so it is parsed a second time to reach
        // jobid.
        JSONObject setjob = waitForMessage(boss, "RC:CmdMsg");
        assertEquals("setjob " + boss.job, setjob.getString("name") + " " + new JSONObject(setjob.getString("data")).getString("jobid"));

        // Typing into the input box and pressing the send toggle is the only way the test sends,
        // so the text must appear both in the chat and in the relay.
        type(chat, R.id.rc_edit_text, "您好，这个职位还招人吗？");
        click(chat, R.id.rc_send_toggle);
        waitFor("the sent text", () -> messages(chat).contains("您好，这个职位还招人吗？"));
        assertEquals("您好，这个职位还招人吗？", waitForMessage(boss, "RC:TxtMsg").getString("content"));
        // The boss's answer goes through im_send with its own token, so the app receives it as an
        // incoming message from the boss.
        imSend(boss, seeker, "RC:TxtMsg", new JSONObject().put("content", "还招，欢迎投递"));
        waitFor("the boss's answer", () -> messages(chat).contains("还招，欢迎投递"));
    }

    /**
     * From a job chat, the seeker's right button reads 投递简历. Confirming it posts a delivery card
     * into the chat and stores one delivery record; a second attempt is refused with a toast. The
     * boss then opens the card, which starts the resume screen.
     */
    @Test
    public void oneKeyDeliverySendsTheResumeOnceAndTheBossOpensIt() throws Exception {
        User boss = employer("孙老板");
        User seeker = seeker("周同学");
        actAs(seeker);
        ConversationActivity chat = chatFromJob(boss);
        assertEquals("投递简历", text(chat, R.id.tv_conversationRightBtn));
        click(chat, R.id.rl_interviewInvitation);
        dialog("确定要向Boss孙老板投递简历吗？").findViewById(R.id.tv_right).performClick();
        waitFor("the delivery in the chat", () -> messages(chat).contains("周同学") && messages(chat).contains("双手奉上我的简历"));
        // Reads the delivery records kept in the seeker's profile in the store.
        List<?> deliveries = (List<?>) seeker.account.jobfinder.get("deliveries");
        // Strips the time stamp so only the job id and the viewed flag are compared. For example,
        // "{job_id=5, time=1700000, viewed=false}" becomes "{job_id=5, viewed=false}".
        assertEquals("{job_id=" + boss.job + ", viewed=false}", deliveries.get(0).toString().replaceAll(", time=\\d+", ""));
        // Same button, same dialog a second time. The expected outcome is the 您已投递过该职位 toast and
        // still exactly one stored delivery.
        click(chat, R.id.rl_interviewInvitation);
        dialog("确定要向Boss孙老板投递简历吗？").findViewById(R.id.tv_right).performClick();
        waitFor("the refusal", () -> "您已投递过该职位".equals(latestToast()));
        assertEquals(1, deliveries.size());

        // Boss 打开会话，点开投递的简历
        actAs(boss);
        // chatWith first waits until the job this conversation is about has reached the boss's
        // client through the relay. Without it, the header has no job.
        ConversationActivity bossChat = chatWith(seeker);
        waitFor("the job in the header", () -> "Java开发".equals(text(bossChat, R.id.talkjob_tv)));
        // Waits until a delivery card is among the messages. find returns the index in the
        // unwrapped adapter, or -1.
        waitFor("the delivered resume", () -> find(bossChat, OnekeyDeliveryMessage.class, 0) >= 0);
        int at = find(bossChat, OnekeyDeliveryMessage.class, 0);
        ListView list = messageList(bossChat);
        // ListView positions count header views but find's index does not, so the header count is
        // added. With one header and the card at index 3, the click goes to position 4.
        list.performItemClick(row(list, at), at + list.getHeaderViewsCount(), 0);
        Intent resume = waitForStart(bossChat, DDTouristCattleInfoActivity.class);
        // The resume screen gets the seeker's IM id, the name, a read flag set to true and the job
        // id. All four are joined so one assertion checks them.
        assertEquals(seeker.imId() + " 周同学 true " + boss.job, resume.getStringExtra("intent_jobfinder_id") + " "
                + resume.getStringExtra("intent_jobfinder_name") + " " + resume.getBooleanExtra("IS_READ_RESUME", false)
                + " " + resume.getStringExtra("JOB_ID"));
    }

    /**
     * The boss starts an invitation from a resume chat and fills the form, which is validated
     * field by field. The saved interview reaches the seeker's chat as a card, and the seeker
     * accepts it there. A second invitation sent through the relay is refused.
     */
    @Test
    public void interviewInvitationIsCheckedSentAndAnsweredInTheChat() throws Exception {
        User boss = employer("吴老板");
        User seeker = seeker("郑同学");
        actAs(boss);
        ConversationActivity chat = chatFromResume(boss, seeker);
        assertEquals("邀约面试", text(chat, R.id.tv_conversationRightBtn));
        click(chat, R.id.rl_interviewInvitation);
        dialog("确定要和牛人邀约面试吗？").findViewById(R.id.tv_right).performClick();
        // Captures the for-result request, so the form's result can be delivered back to the chat
        // once the form has finished.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        InterviewSendActivity send = launch(InterviewSendActivity.class, request.intent);
        assertEquals("亲爱的郑同学，感谢您对我司的信任，现诚邀您来参加面试。", text(send, R.id.hintTextView));
        assertEquals("Java开发 吴老板", text(send, R.id.workposition_tv) + " " + text(send, R.id.name_tv));
        // An empty form fails on the date first; each later submit fills one more field. The
        // toasts show the check order: date later than now, then contact, then location.
        click(send, R.id.submitButton);
        assertEquals("日期应该大于当前时间", latestToast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The date field takes the 年月日 form of tomorrow's date, so it passes the later-than-now
        // check.
        type(send, R.id.dateTextView, new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(tomorrow.getTime()));
        type(send, R.id.timeTextView, "10:00");
        click(send, R.id.submitButton);
        assertEquals("联系方式不能为空", latestToast());
        type(send, R.id.contactInfoEditText, "13800138000");
        click(send, R.id.submitButton);
        assertEquals("面试地点不能为空", latestToast());
        type(send, R.id.locationEditText, "深圳市南山区科技园");
        type(send, R.id.othersEditText, "请带上作品");
        click(send, R.id.submitButton);
        // The form finishes only after the server has stored the invitation, so the store is read
        // after this wait.
        waitFor("the invitation saved", send::isFinishing);
        // At this point this seeker has exactly one interview, so index 0 is the one just saved.
        Map<String, Object> interview = interviews(seeker).get(0);
        // The server stores the date as yyyy-MM-dd followed by the typed time, which differs from
        // the 年月日 form typed into the screen.
        String when = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()) + " 10:00";
        assertEquals("1 1 " + when + " 13800138000 深圳市南山区科技园 请带上作品", interview.get("state") + " " + interview.get("type") + " "
                + interview.get("interviewdt") + " " + interview.get("link_mobile") + " " + interview.get("address") + " " + interview.get("remark"));
        // Hands the form's result intent back to the chat as the system would. This is what makes
        // the chat post the invitation message with the address.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        waitFor("the invitation in the chat", () -> messages(chat).contains("你向牛人 郑同学 发起了面试邀请")
                && messages(chat).contains("面试地点:深圳市南山区科技园"));

        // 牛人在会话中接受邀请
        actAs(seeker);
        ConversationActivity seekerChat = chatWith(boss);
        waitFor("the invitation", () -> find(seekerChat, InterviewMessage.class, 0) >= 0);
        View invitation = row(messageList(seekerChat), find(seekerChat, InterviewMessage.class, 0));
        // An invitation that has not been answered yet has an enabled accept button.
        assertTrue(invitation.findViewById(R.id.btn_allow).isEnabled());
        invitation.findViewById(R.id.btn_allow).performClick();
        // Polls the same interview record fetched earlier, expecting its state to become 3 once
        // the seeker accepts. It also expects the chat to show the acceptance line.
        waitFor("the acceptance", () -> "3".equals(interview.get("state")) && messages(seekerChat).contains("你接受了BOSS 吴老板 的面试邀请"));
        // The row is rebuilt from the adapter. After the reply, its accept button must be
        // disabled, so an answered invitation cannot be answered again.
        assertFalse(row(messageList(seekerChat), find(seekerChat, InterviewMessage.class, 0)).findViewById(R.id.btn_allow).isEnabled());
        // The boss's side must receive a DD:InterviewReplyMsg of type 1 whose result is 1.
        assertEquals(1, waitForMessage(boss, "DD:InterviewReplyMsg", m -> m.optInt("type") == 1).getInt("result"));

        // 第二个邀请被拒绝; 已回复的邀请不能再回复
        String second = invite(boss, seeker, "2");
        // invite with hour "2" gives 12:00. The card pushed through the relay carries that
        // interview's id, so the seeker sees it as the second invitation, found with n = 1.
        imSend(boss, seeker, "DD:InterviewMsg", new JSONObject().put("interviewId", second).put("interviewType", 1)
                .put("interviewTime", when));
        waitFor("the second invitation", () -> find(seekerChat, InterviewMessage.class, 1) >= 0);
        row(messageList(seekerChat), find(seekerChat, InterviewMessage.class, 1)).findViewById(R.id.btn_refused).performClick();
        // Interviews are listed oldest first, so index 1 is the second invitation. After the
        // refusal its state is 2.
        waitFor("the refusal", () -> "2".equals(interviews(seeker).get(1).get("state")));
    }

    /**
     * Three invitations are stored and then changed to state 2 and state 3 through the server,
     * while the third stays at its initial state. The seeker's lists and the boss's lists should
     * follow those states. Cancelling from the detail screen sets state 4.
     */
    @Test
    public void interviewListsFollowTheStatesAndAnInterviewCanBeCancelled() throws Exception {
        User boss = employer("冯老板");
        User seeker = seeker("陈同学");
        // The hours are "1", "1" and "2", so the three interviews fall tomorrow at 11:00, 11:00
        // and 12:00.
        String declined = invite(boss, seeker, "1");
        String accepted = invite(boss, seeker, "1");
        invite(boss, seeker, "2");
        post("interview.php?act=saveInterview", seeker.form() + "&id=" + declined + "&state=2");
        post("interview.php?act=saveInterview", seeker.form() + "&id=" + accepted + "&state=3");
        actAs(seeker);
        DDMainActivity main = launch(DDMainActivity.class, null);
        click(main, R.id.main_mine_layout);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.ll_interview);
        // The to-do list is expected to show only the accepted interview, as a single row with the
        // 待面试 status.
        InterviewListActivity todo = launch(InterviewListActivity.class, waitForStart(main, InterviewListActivity.class));
        ListView list = ((PullToRefreshListView) todo.findViewById(R.id.listView)).getRefreshableView();
        waitFor("the interviews to come", () -> items(list).getCount() == 1);
        // shown reads each id's text under the row and joins them with spaces, so the whole row is
        // checked in one comparison.
        assertEquals("冯老板 Java开发 待面试 到场面试 深圳市南山区科技园", shown(row(list, 0), R.id.bossNameTextView,
                R.id.positionTextView, R.id.interviewStatusTextView, R.id.typeTextView, R.id.locationTextView));
        assertEquals("尊敬的陈同学，您近期有1个面试安排", text(todo, R.id.hintTextView));

        // The search icon opens another InterviewListActivity that lists every interview; its own
        // header title is 我的面试邀请.
        click(todo, R.id.searchImageView);
        Intent allRequest = waitForStart(todo, InterviewListActivity.class);
        InterviewListActivity all = launch(InterviewListActivity.class, allRequest);
        ListView allList = ((PullToRefreshListView) all.findViewById(R.id.listView)).getRefreshableView();
        waitFor("all interviews", () -> items(allList).getCount() == 3);
        // The rows come newest first. The untouched third invitation shows 面试发起, the accepted one
        // 待面试 and the declined one 被拒绝.
        assertEquals("面试发起 待面试 被拒绝", shown(row(allList, 0), R.id.interviewStatusTextView) + " "
                + shown(row(allList, 1), R.id.interviewStatusTextView) + " " + shown(row(allList, 2), R.id.interviewStatusTextView));
        assertEquals("我的面试邀请", text(all, R.id.center_textview));

        // Row 1 is the accepted interview. The header count is added to map the adapter index to a
        // ListView position.
        allList.performItemClick(row(allList, 1), 1 + allList.getHeaderViewsCount(), 1);
        InterviewDetailActivity detail = launch(InterviewDetailActivity.class, waitForStart(all, InterviewDetailActivity.class));
        waitFor("the interview", () -> "到场面试".equals(text(detail, R.id.typeTextView)));
        assertEquals("13800138000 深圳市南山区科技园 请带上作品 冯老板 Java开发", shown(detail, R.id.contactInfoTextView,
                R.id.locationTextView, R.id.othersTextView, R.id.name_tv, R.id.workposition_tv));
        click(detail, R.id.submitButton);
        waitFor("the cancel", () -> "取消邀请成功".equals(latestToast()));
        // Store order is oldest first: declined, accepted, pending. So index 1 is the cancelled
        // one, now in state 4.
        assertEquals("4", interviews(seeker).get(1).get("state"));

        // Boss 的"我的"页: 待面试已空, 全部邀请共 3 个
        actAs(boss);
        DDBossMainActivity bossMain = launch(DDBossMainActivity.class, null);
        click(bossMain, R.id.main_mine_layout);
        shadowOf(Looper.getMainLooper()).idle();
        // The boss's to-do count must include 0 now that the only accepted interview was
        // cancelled. The full list still counts all three invitations.
        click(bossMain, R.id.tv_waitInterview);
        InterviewListActivity bossTodo = launch(InterviewListActivity.class, waitForStart(bossMain, InterviewListActivity.class));
        waitFor("the boss's count", () -> text(bossTodo, R.id.hintTextView).contains("0"));
        click(bossTodo, R.id.searchImageView);
        InterviewListActivity bossAll = launch(InterviewListActivity.class, waitForStart(bossTodo, InterviewListActivity.class));
        waitFor("the boss's invitations", () -> "您一共发出3个面试安排".equals(text(bossAll, R.id.hintTextView)));
        // In the boss's list the name field shows the seeker's name.
        assertEquals("陈同学", shown(row(((PullToRefreshListView) bossAll.findViewById(R.id.listView)).getRefreshableView(), 0), R.id.bossNameTextView));
    }

    /**
     * The seeker's data is edited so each notification case happens once: a viewed delivery,
     * interest from the boss, and a newly posted matching job. Opening a notification removes it
     * from the list and keeps it read on the next launch. The boss side shows interest in the job
     * and a matching new seeker.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void notificationsFollowWhatHappenedAndStayRead() throws Exception {
        User boss = employer("韩老板");
        User seeker = seeker("杨同学");
        ((Map<String, Object>) ((List<?>) seeker.account.jobfinder.get("expectedjobs")).get(0)).put("city_id", "122");
        // The delivery and the job interest go through the server, as the seeker's app would send
        // them.
        post("jobfinder_delivery_resume.php", seeker.form() + "&job_id=" + boss.job);
        post("jobfinder_toggle_interestedjob.php", seeker.form() + "&jobid=" + boss.job);
        // 老板看过投递的简历、喜欢了这位牛人 (按 TalentApi 记下的字段), 又发布了牛人期望的职位
        ((Map<String, Object>) ((List<?>) seeker.account.jobfinder.get("deliveries")).get(0)).put("viewed", true);
        // Marks the boss as interested in the seeker by account id string, written straight into
        // the employer profile.
        boss.account.employer.put("interested_jobfinders", new ArrayList<>(List.of(String.valueOf(seeker.account.id))));
        // Keeps only the quoted digits after "data": in the answer. The resulting job id is
        // compared with the one the notification opens.
        String brand = post("employer_create_job.php", boss.form() + "&category_id=192&job_title=品牌策划&salary_id=3"
                + "&job_attraction=双休&experience_id=3&edu_id=3&city_id=122&job_desc=策划").replaceAll(".*\"data\":\"(\\d+)\".*", "$1");

        actAs(seeker);
        DDMainActivity main = launch(DDMainActivity.class, null);
        click(main, R.id.main_message_layout);
        // One view, from the delivery marked viewed, and one new job, the brand job.
        waitFor("the counts", () -> "1人看过您,1个新职位".equals(text(main, R.id.numshow_tv)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.show_msg).getVisibility());
        click(main, R.id.systemmsg_layout);
        DDCattleMessageActivity notices = launch(DDCattleMessageActivity.class, waitForStart(main, DDCattleMessageActivity.class));
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.mlistview)).getRefreshableView();
        // Three rows are expected, but their order is not checked. All row texts are joined and
        // searched for each phrase instead.
        waitFor("the notifications", () -> items(list).getCount() == 3);
        String all = texts(row(list, 0)) + texts(row(list, 1)) + texts(row(list, 2));
        assertTrue(all, all.contains("刚刚查看了您的简历") && all.contains("对您的简历感兴趣") && all.contains("刚刚发布了品牌策划职位"));

        // Opens the type filter popup. Item position 1 narrows the list to newly posted jobs, and
        // the filter label changes to match.
        click(notices, R.id.setmsgtype_layout);
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.first_listView);
        types.performItemClick(null, 1, 1);
        waitFor("the new jobs only", () -> items(list).getCount() == 1 && "新发布的职位".equals(text(notices, R.id.setmsgtype_tv)));
        // Opening the notification starts the job screen with the brand job's id and removes it
        // from the filtered list.
        row(list, 0).findViewById(R.id.item_layout).performClick();
        Intent job = waitForStart(notices, DDFindTouristJobInfoActivity.class);
        assertEquals(brand, job.getStringExtra("job_id"));
        assertEquals(0, items(list).getCount());
        // A fresh screen without the filter shows only the two still-unread notifications. The one
        // opened before stays read.
        DDCattleMessageActivity again = launch(DDCattleMessageActivity.class, null);
        ListView againList = ((PullToRefreshListView) again.findViewById(R.id.mlistview)).getRefreshableView();
        waitFor("the unread ones", () -> items(againList).getCount() == 2);

        // Boss: 牛人喜欢了职位、投递了简历
        actAs(boss);
        // The boss's notifications: the seeker's interest in Java开发, and a new seeker whose
        // expectation matches the brand job.
        DDJobMessageActivity bossNotices = launch(DDJobMessageActivity.class, null);
        ListView bossList = ((PullToRefreshListView) bossNotices.findViewById(R.id.mlistview)).getRefreshableView();
        waitFor("the boss's notifications", () -> items(bossList).getCount() == 2);
        String bossAll = texts(row(bossList, 0)) + texts(row(bossList, 1));
        assertTrue(bossAll, bossAll.contains("对您的职位Java开发感兴趣") && bossAll.contains("新的牛人，期望品牌策划"));
        row(bossList, 0).findViewById(R.id.item_layout).performClick();
        Intent resume = waitForStart(bossNotices, DDTouristCattleInfoActivity.class);
        assertEquals(String.valueOf(seeker.account.id), resume.getStringExtra("intent_jobfinder_id"));
        // Opening the first notification starts the seeker's resume and leaves one row in the
        // list.
        waitFor("one left", () -> items(bossList).getCount() == 1);
    }

    /**
     * Both sides open their 'people talked with' lists after one chat. The row found by name opens
     * the boss's job or the seeker's resume.
     */
    @Test
    public void peopleTalkedWithOpenTheirJobOrResume() {
        User boss = employer("朱老板");
        User seeker = seeker("秦同学");
        actAs(seeker);
        chatFromJob(boss);
        DDCommunicateBossActivity bosses = launch(DDCommunicateBossActivity.class, null);
        ListView bossList = ((PullToRefreshListView) bosses.findViewById(R.id.mlistview)).getRefreshableView();
        // 本机的记录: 找到与朱老板沟通的职位
        View talked = row(bossList, rowWith(bossList, "朱老板"));
        assertEquals("Java开发 朱老板", shown(talked, R.id.workposition_tv, R.id.name_tv));
        talked.findViewById(R.id.item_layout).performClick();
        waitForStart(bosses, DDFindTouristJobInfoActivity.class);
        // The job screen gets its job through the transfer cache under "intent_jobinfo", not
        // through the intent, so the id is read from there.
        assertEquals(boss.job, ((DDWorkPosition) DDUtils.getTransferCache("intent_jobinfo")).getJobid());

        actAs(boss);
        chatFromResume(boss, seeker);
        // After chatting from the resume, the boss's list of seekers holds a row for 秦同学. Opening
        // it passes the seeker's account id and name to the resume screen.
        DDIMPersonActivity seekers = launch(DDIMPersonActivity.class, null);
        ListView seekerList = ((PullToRefreshListView) seekers.findViewById(R.id.mlistview)).getRefreshableView();
        View person = row(seekerList, rowWith(seekerList, "秦同学"));
        assertEquals("秦同学", shown(person, R.id.name_tv));
        person.findViewById(R.id.item_layout).performClick();
        Intent resume = waitForStart(seekers, DDTouristCattleInfoActivity.class);
        assertEquals(seeker.account.id + " 秦同学", resume.getStringExtra("intent_jobfinder_id") + " " + resume.getStringExtra("intent_jobfinder_name"));
    }

    /**
     * The first purchase still leaves the boss sent to the balance screen with no interview
     * stored. After the second purchase and the camera and audio permissions, the call starts and
     * an interview of type 2 is stored. The call is then driven through RC:CmdMsg signals on both
     * ends, and the last part checks the seeker's incoming call.
     */
    @Test
    public void videoInterviewNeedsTheWalletThenCallsAndCharges() throws Exception {
        User boss = employer("许老板");
        User seeker = seeker("何同学");
        buy(boss, "201");
        actAs(boss);
        ConversationActivity chat = chatFromResume(boss, seeker);
        // The button's behaviour depends on the VIP query, so the test waits for it in the server
        // log and drains the looper before tapping.
        waitFor("the VIP level", () -> server.getLog().stream().anyMatch(l -> l.contains("employer_query_vip_services.php")));
        shadowOf(Looper.getMainLooper()).idle();
        click(chat, R.id.rl_interviewOnLine);
        dialog("确定要和牛人在线面试吗？").findViewById(R.id.tv_right).performClick();
        // Confirming the fee dialog with this wallet leads to the balance screen instead of a
        // call. The empty interview list confirms nothing was stored.
        dialog("视频服务保底资费为10.0元").findViewById(R.id.tv_right).performClick();
        waitForStart(chat, DDBalanceActivity.class);
        assertTrue(interviews(seeker).isEmpty());

        buy(boss, "101");
        // Grants camera and audio through the Robolectric application shadow, so the call screen
        // can start once the wallet allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(chat, R.id.rl_interviewOnLine);
        dialog("确定要和牛人在线面试吗？").findViewById(R.id.tv_right).performClick();
        // The call screen is caught by its intent action instead of a data scheme.
        DDSingleCallActivity call = launch(DDSingleCallActivity.class, waitForIntent("io.rong.intent.action.voip.SINGLEVIDEO"));
        Map<String, Object> interview = interviews(seeker).get(0);
        // The call creates the seeker's first interview, with type 2 and state 3.
        assertEquals("2 3", interview.get("type") + " " + interview.get("state"));
        assertEquals("正在等待对方接受邀请", text(call, R.id.rc_voip_call_status));

        // 牛人的客户端收到呼叫并接听
        JSONObject invite = waitForMessage(seeker, "RC:CmdMsg", m -> "RC:VCInvite".equals(m.optString("name")));
        imSend(seeker, boss, "RC:CmdMsg", new JSONObject().put("name", "RC:VCAccept").put("data", invite.getString("data")));
        waitFor("the call", () -> "通话中".equals(text(call, R.id.rc_voip_call_status)) && "6".equals(interview.get("state")));
        // The boss's wallet, as the server reports it, must now hold exactly 49.82.
        assertTrue(post("money.php?act=getQianbao", boss.form()).contains("\"money\":\"49.82\""));
        click(call, R.id.rc_voip_call_hang_up);
        assertTrue(call.isFinishing());
        assertEquals(invite.getString("data"), waitForMessage(seeker, "RC:CmdMsg", m -> "RC:VCHangup".equals(m.optString("name"))).getString("data"));
        // After hang-up, the prepay endpoint for this interview must answer with code 1.
        assertTrue(post("interview.php?act=prePayInterview", boss.form() + "&id=" + interview.get("id")).contains("\"code\":1"));
        User poor = employer("穷老板");
        // A second employer with no purchases stores a type 2, state 3 interview with the same
        // seeker through the server. The regex keeps the id digits from the answer.
        String id = post("interview.php?act=saveInterview", poor.form() + "&jobfinder_id=" + seeker.account.id + "&job_id=" + poor.job
                + "&type=2&state=3&interviewdt=2030-01-01 10:00").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");

        // 牛人的 App 接到 Boss 的呼叫: 接听, 挂断
        actAs(seeker);
        // The boss pushes an RC:VCInvite with data call-2, so the seeker's app should open the
        // call screen by itself.
        imSend(boss, seeker, "RC:CmdMsg", new JSONObject().put("name", "RC:VCInvite").put("data", "call-2"));
        DDSingleCallActivity incoming = launch(DDSingleCallActivity.class, waitForIntent("io.rong.intent.action.voip.SINGLEVIDEO"));
        assertEquals("邀请您进行视频通话 " + boss.imId(), shown(incoming, R.id.rc_voip_call_status, R.id.rc_voip_user_name));
        // Answering sends RC:VCAccept with call-2 back to the boss, and hanging up sends
        // RC:VCHangup with the same data. Both are matched on name and data.
        click(incoming, R.id.rc_voip_call_answer_btn);
        assertEquals("通话中", text(incoming, R.id.rc_voip_call_status));
        waitForMessage(boss, "RC:CmdMsg", m -> "RC:VCAccept".equals(m.optString("name")) && "call-2".equals(m.optString("data")));
        click(incoming, R.id.rc_voip_call_hang_up);
        assertTrue(incoming.isFinishing());
        waitForMessage(boss, "RC:CmdMsg", m -> "RC:VCHangup".equals(m.optString("name")) && "call-2".equals(m.optString("data")));
    }

    // ---------------------------------------------------------------- helpers

    /** An account signed up through the server, with its role's profile complete. */
    private static final class User {
        /**
         * The store's account record. Role 1 is an employer and any other value a job seeker, as
         * signUp picks the profile map.
         */
        Store.Account account;
        int role;
        String name;
        /** The employer's job. */
        String job;

        /**
         * The IM id depends on the role, so the same account maps to different chat ids as boss or
         * seeker.
         */
        String imId() {
            return account.imUserId(role);
        }

        /**
         * The credentials form that every server post made on this user's behalf starts with.
         */
        String form() {
            return "mobile=" + account.mobile + "&hashedpassword=" + account.hashedPassword;
        }
    }

    /**
     * Signs up through the SMS code login, then fills the role's profile directly in the store:
     * name, logo path and the complete flag.
     */
    private static User signUp(int role, String name) {
        String mobile = newMobile();
        post("getcode.php", "mobile=" + mobile);
        post("login_express.php", "mobile=" + mobile + "&code=" + smsCode(mobile));
        User user = new User();
        user.account = server.store.accounts.get(mobile);
        user.role = role;
        user.name = name;
        Map<String, Object> profile = role == 1 ? user.account.employer : user.account.jobfinder;
        profile.put("name", name);
        profile.put("logo", "uploads/" + name + ".png");
        profile.put("complete", true);
        return user;
    }

    /** An employer with a company and one job (posted through the server as the release screen does). */
    private static User employer(String name) {
        // The company id is 800000 plus the account id, so account 7 gets company 800007. The
        // short name takes the first character of the name, as in 王老板 giving 王氏科技.
        User boss = signUp(1, name);
        Map<String, Object> company = new LinkedHashMap<>();
        int id = 800000 + boss.account.id;
        company.put("id", id);
        company.put("employer_id", boss.account.id);
        company.put("company_fullname", name + "的公司");
        company.put("company_shortname", name.substring(0, 1) + "氏科技");
        company.put("address", "深圳市南山区");
        server.store.companies.put(id, company);
        boss.account.employer.put("company_id", id);
        boss.account.employer.put("position_customized_text", "创始人");
        // Posts one Java开发 job through the server and keeps its id. Later tests read it through
        // boss.job.
        boss.job = newJob(boss, "Java开发");
        return boss;
    }

    private static String newJob(User boss, String title) {
        String answer = post("employer_create_job.php", boss.form() + "&category_id=101&job_title=" + title
                + "&salary_id=3&job_attraction=双休&experience_id=3&edu_id=3&city_id=1&job_desc=开发");
        // Keeps the quoted digits after "data":, so {"code":1,"data":"42"} gives 42. With no
        // match, replaceAll returns the answer unchanged.
        return answer.replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
    }

    /** A job seeker expecting brand-planning jobs in Ningbo (no other test posts these). */
    private static User seeker(String name) {
        User seeker = signUp(0, name);
        // The expectation is category 192 in city 81. The employer's Java job (category 101, city
        // 1) therefore never counts as a new job for the seeker.
        Map<String, Object> expected = new LinkedHashMap<>(Map.of("id", "1", "category_id", "192", "salary_id", "3", "city_id", "81"));
        seeker.account.jobfinder.put("expectedjobs", new ArrayList<>(List.of(expected)));
        seeker.account.jobfinder.put("experience_id", "3");
        seeker.account.jobfinder.put("edu_id", "3");
        return seeker;
    }

    /** Signs the app in as the user, as the start screen does: settings saved, connected to the IM. */
    private static void actAs(User user) {
        // Writes the settings the app reads to decide who is signed in and as which role. It then
        // connects the IM with a fresh token and waits until the client reports this user's IM id.
        PreferencesUtils.saveMobilePhone(user.account.mobile);
        PreferencesUtils.saveHashedPassword(user.account.hashedPassword);
        PreferencesUtils.saveVersionForClient(user.role);
        PreferencesUtils.saveIsLogin("true");
        PreferencesUtils.saveFirstEnter(false);
        RealmUtils.saveCatch("LOGIN_OUT_TIME", "0", 604800L);
        PreferencesUtils.saveUserId(user.imId());
        PreferencesUtils.saveUserName(user.name);
        PreferencesUtils.saveUserLogo("");
        RongIM.connect(token(user), null);
        waitFor("the IM connection", () -> user.imId().equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    private static String token(User user) {
        // The token endpoint depends on the role. The regex keeps only a token made of word
        // characters.
        String answer = post((user.role == 1 ? "employer" : "jobfinder") + "_query_rongcloud_token_v2.php", user.form());
        return answer.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
    }

    /** The other side: sends through the relay as that user's client would. */
    private static void imSend(User from, User to, String objectName, JSONObject content) throws Exception {
        // Command messages are posted with flag 0 and every other type with flag 3. The content is
        // the JSON text, URL-encoded in UTF-8.
        int flag = objectName.equals("RC:CmdMsg") ? 0 : 3;
        post("im_send.php", "token=" + token(from) + "&to=" + to.imId() + "&type=private&objectName=" + objectName
                + "&flag=" + flag + "&content=" + URLEncoder.encode(content.toString(), StandardCharsets.UTF_8));
    }

    /** The other side: waits for a message of that type to reach it through the relay; its content. */
    private static JSONObject waitForMessage(User to, String objectName) throws JSONException {
        return waitForMessage(to, objectName, m -> true);
    }

    /**
     * Each round polls the relay with since=0 and scans the list from the end, stopping at the
     * first entry whose type and content match. The one-slot array carries the result out of the
     * lambda. JSONException is wrapped in AssertionError because the condition cannot throw
     * checked exceptions.
     */
    private static JSONObject waitForMessage(User to, String objectName, Predicate<JSONObject> wanted) throws JSONException {
        String token = token(to);
        JSONObject[] found = new JSONObject[1];
        waitFor("a " + objectName + " for " + to.name, () -> {
            try {
                JSONArray list = new JSONObject(post("im_poll.php", "token=" + token + "&since=0")).getJSONObject("data").getJSONArray("list");
                for (int i = list.length() - 1; i >= 0 && found[0] == null; i--) {
                    JSONObject content = new JSONObject(list.getJSONObject(i).getString("content"));
                    if (objectName.equals(list.getJSONObject(i).getString("objectName")) && wanted.test(content)) {
                        found[0] = content;
                    }
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The job seeker opens the boss's job and taps "talk now": the conversation screen it starts. */
    private static ConversationActivity chatFromJob(User boss) {
        // The job screen gets the job id as an extra. The talk button is pressed only after the
        // title shows, and the chat counts as ready once its header shows the job.
        DDFindTouristJobInfoActivity job = launch(DDFindTouristJobInfoActivity.class,
                new Intent().putExtra("job_id", boss.job));
        waitFor("the job", () -> "Java开发".equals(text(job, R.id.jobname_tv)));
        click(job, R.id.talk_layout);
        ConversationActivity chat = launch(ConversationActivity.class, waitForIntent("rong"));
        waitFor("the job in the header", () -> "Java开发".equals(text(chat, R.id.talkjob_tv)));
        return chat;
    }

    /** The boss opens the job seeker's resume, taps "talk" and chooses the job: the conversation screen it starts. */
    private static ConversationActivity chatFromResume(User boss, User seeker) {
        // Places the seeker in the transfer cache under "intent_niureninfo" before the job picker
        // starts, since the picker takes the seeker from there and gets an empty intent.
        DDTouristCattle cattle = new DDTouristCattle();
        cattle.setUserid(String.valueOf(seeker.account.id));
        cattle.setName(seeker.name);
        DDUtils.saveTransferCache("intent_niureninfo", cattle);
        DDSelectJobForTalkActivity select = launch(DDSelectJobForTalkActivity.class, new Intent());
        ListView jobs = ((PullToRefreshListView) select.findViewById(R.id.mlistview)).getRefreshableView();
        waitFor("the boss's jobs", () -> items(jobs).getCount() > 0);
        // Picks the first of the boss's jobs; for these bosses that is the Java开发 job created by
        // employer.
        row(jobs, 0).findViewById(R.id.item_layout).performClick();
        ConversationActivity chat = launch(ConversationActivity.class, waitForIntent("rong"));
        waitFor("the job in the header", () -> "Java开发".equals(text(chat, R.id.talkjob_tv)));
        return chat;
    }

    /** The boss invites the job seeker to an on-site interview tomorrow through the server; its id. */
    private static String invite(User boss, User seeker, String hour) {
        // The time is " 1" + hour, so "1" gives tomorrow at 11:00 and "2" gives 12:00. The result
        // keeps the id digits from the answer.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String answer = post("interview.php?act=saveInterview", boss.form() + "&jobfinder_id=" + seeker.account.id + "&job_id="
                + boss.job + "&type=1&state=1&interviewdt=" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime())
                + " 1" + hour + ":00&link_mobile=13800138000&address=深圳市南山区科技园&remark=请带上作品");
        return answer.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
    }

    /** The job seeker's interviews as the server holds them, oldest first. */
    private static List<Map<String, Object>> interviews(User seeker) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Keeps the store's interviews whose jobfinder_id equals the seeker's account id, in the
        // store's own iteration order.
        server.store.interviews.values().stream().filter(i -> i.get("jobfinder_id").equals(seeker.account.id)).forEach(list::add);
        return list;
    }

    /** Buys a product for the account (a VIP level or a recharge) and lets the payment gateway say it is paid. */
    private static void buy(User user, String product) {
        // Creates an order for the product through the server. The gateway helper must then return
        // non-null, or the test fails at this point.
        post("user_create_order.php", user.form() + "&product_id=" + product + "&payment=1");
        assertNotNull(WalletApi.gatewayPaidForTests(server, user.account.mobile));
    }

    /** The conversation screen of the user with that target, as the conversation list opens it (once the job talked about came). */
    private static ConversationActivity chatWith(User other) {
        // Waits until the app has recorded a job id for the other user's IM id. Then it opens the
        // same rong conversation URI the list would, with targetId and title.
        waitFor("the job talked about, from the relay", () -> !DDUtils.getDDJobId(other.imId()).isEmpty());
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://com.galnebex.client/conversation/private?targetId="
                + other.imId() + "&title=" + other.name));
        return launch(ConversationActivity.class, intent);
    }

    /** The next implicit intent started: the conversation (data scheme "rong") or the call screen (its action). */
    private static Intent waitForIntent(String schemeOrAction) {
        // Matches the next started intent whose data scheme or action equals the given string.
        return waitForIntent("an intent of " + schemeOrAction,
                next -> schemeOrAction.equals(next.getScheme()) || schemeOrAction.equals(next.getAction()));
    }

    private static ListView messageList(Activity chat) {
        return (ListView) chat.findViewById(R.id.rc_list);
    }

    /** The texts of all messages shown in the chat. */
    private static String messages(Activity chat) {
        // Builds each message's view through the adapter and appends its text, one line per
        // message, so checks can use contains on the whole chat.
        ListView list = messageList(chat);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < items(list).getCount(); i++) {
            all.append(texts(items(list).getView(i, null, list))).append('\n');
        }
        return all.toString();
    }

    private static Adapter items(AdapterView<?> list) {
        // Unwraps a HeaderViewListAdapter, so indexes and counts cover only the data rows and skip
        // header and footer views.
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The position of the first row showing that text. */
    private static int rowWith(AdapterView<?> list, String text) {
        // Scans rows in order and returns the first whose text contains the string, so a duplicate
        // name later in the list is never returned.
        for (int i = 0; i < items(list).getCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a new row view from the adapter instead of reading an on-screen child. This works
        // for rows that are off screen or not yet laid out.
        return items(list).getView(position, null, list);
    }

    /** The dialog being shown whose title holds that text. */
    private static Dialog dialog(String title) {
        // The latest dialog must be showing and its title must contain the text. An older dialog
        // still on screen does not match.
        waitFor("the dialog " + title, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).contains(title));
        return ShadowDialog.getLatestDialog();
    }

    /** The index of the n-th (from 0) message of that content type in the chat, or -1. */
    private static int find(Activity chat, Class<?> type, int n) {
        Adapter items = items(messageList(chat));
        for (int i = 0; i < items.getCount(); i++) {
            // n is decremented after each comparison. With n = 1, the first match compares 1 and
            // leaves 0, so the second match returns its index.
            if (type.isInstance(((UIMessage) items.getItem(i)).getContent()) && n-- == 0) {
                return i;
            }
        }
        return -1;
    }

    private static String shown(View parent, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // Reads the text of each id under the parent and joins them with single spaces, in the
            // order the ids are given.
            texts.add(text(parent.findViewById(id)));
        }
        return String.join(" ", texts);
    }

    private static String shown(Activity activity, int... ids) {
        // Searches the activity's whole window through its decor view.
        return shown(activity.getWindow().getDecorView(), ids);
    }

    /** All text shown under a view. */
    private static String texts(View view) {
        // A TextView returns its own text. A ViewGroup returns each child's text followed by a
        // newline, recursively. Any other view adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }
}

/*
 * Robolectric tests of the two class-news screens. Each test writes rows to the test backend
 * through TestData, opens a screen, waits until its list holds an exact row count, and then reads
 * the rendered rows. The helpers are used in a set order: article() seeds a news item, open()
 * starts the newer screen and waits for its rows, send() types into the shared comment panel and
 * waits for it to close, and comment() reads a stored comment back by its text. comments()
 * flattens a card's comment count and visible comments into one pipe-joined string, so one
 * assertion checks a whole card.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.BabyStateActivity;
import com.torrevan.joycampus.parent.view.parent.BabyStateActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BabyStateTest extends SchoolBase {
    /**
     * Only the first test sets this; the other tests keep their teacher ids in locals.
     */
    String teacherId;

    /**
     * Stores one news item for the family's school and class and returns its object id. The author
     * id does not have to match any TeacherRole row, which the missing-teacher test relies on.
     */
    private String article(String author, String detail) throws Exception {
        nextMs();
        return TestData.row("BabyDyArticle", "schoolId", d.schoolId, "joyclassId", d.classId, "authorId", author, "detail", detail).getObjectId();
    }

    /**
     * Starts the newer news screen with no intent and returns the inner ListView of its
     * pull-to-refresh wrapper. The wait holds until the adapter exists and the count is exactly
     * rows, so callers must pass the exact number of items shown on first load. The idle
     * afterwards lets pending main-looper work finish before child views are read.
     */
    private ListView open(int rows) {
        BabyStateActivity2 a = start(BabyStateActivity2.class, null);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_babystate2)).getRefreshableView();
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == rows);
        idle(100);
        return lv;
    }

    /**
     * Builds a string such as "2|a|b": the card's count text, followed by each comment row
     * rendered fresh from the inner adapter. When the inner list is hidden, only the count text
     * comes back, which is how a card with no comments reads as its bare label.
     */
    private static String comments(View row) {
        ListView l = row.findViewById(R.id.lv_comment);
        StringBuilder sb = new StringBuilder(((TextView) row.findViewById(R.id.tv_comment_count)).getText());
        for (int i = 0; l.getVisibility() == View.VISIBLE && i < l.getCount(); i++) {
            sb.append('|').append(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tv_comment)).getText());
        }
        return sb.toString();
    }

    /**
     * Uses the comment box under the list's root view, so a card or comment must be tapped first
     * to open the panel and choose the target. The panel turning GONE is taken as the sign that
     * the send has finished.
     */
    private void send(ListView lv, String text) {
        View root = lv.getRootView();
        ((EditText) root.findViewById(R.id.et_comment_really)).setText(text);
        root.findViewById(R.id.tv_send_comment_really).performClick();
        TestData.waitFor(() -> root.findViewById(R.id.rl_comment_really).getVisibility() == View.GONE);
        idle(100);
    }

    /**
     * Returns the first stored comment with exactly this text, or null once it has been deleted.
     * Each test uses distinct texts so the match is unambiguous.
     */
    private static AVObject comment(String text) throws Exception {
        return new AVQuery<>("TorrevanComment").whereEqualTo("comment", text).getFirst();
    }

    @Test
    public void commentsWrittenRepliedCopiedAndDeletedOnTheirOwnCard() throws Exception {
        teacherId = TestData.row("TeacherRole", "nickname", "李老师").getObjectId();
        String withComment = article(teacherId, "今天画画");
        TestData.row("TorrevanComment", "sourceId", withComment, "sourceTypeId", "1", "comment", "画得好", "replyerId", teacherId, "replyerRoleType", "2");
        String plain = article(teacherId, "明天春游");
        // The plain item was stored last yet sits at child 0, so the list shows the newest item
        // first and the commented card is child 1.
        ListView lv = open(2);
        assertEquals("李老师", ((TextView) lv.getChildAt(1).findViewById(R.id.teacher_name)).getText().toString());
        assertEquals("来自乐现实验幼儿园", ((TextView) lv.getChildAt(0).findViewById(R.id.from)).getText().toString());
        assertEquals("1|李老师 : 画得好", comments(lv.getChildAt(1)));

        // Tapping a card's comment field opens the shared panel for that card's article.
        lv.getChildAt(0).findViewById(R.id.et_comment).performClick();
        send(lv, "好");
        // The new comment is stored against the plain article, and only that card's count moves
        // from none to one.
        assertEquals(plain, comment("好").getString("sourceId"));
        assertEquals("1|王小明爸爸 : 好", comments(lv.getChildAt(0)));
        assertEquals("1|李老师 : 画得好", comments(lv.getChildAt(1)));

        // Tapping someone else's comment turns the next send into a reply: the hint names that
        // person, and the stored comment carries their id as replyeeId and type 2.
        ListView others = lv.getChildAt(1).findViewById(R.id.lv_comment);
        others.performItemClick(others.getChildAt(0), 0, 0);
        assertEquals("回复李老师:", ((EditText) lv.getRootView().findViewById(R.id.et_comment_really)).getHint().toString());
        send(lv, "谢谢");
        assertEquals(teacherId, comment("谢谢").getString("replyeeId"));
        assertEquals("2", comment("谢谢").getString("commentTypeId"));
        assertEquals("2|李老师 : 画得好|王小明爸爸 回复 李老师 : 谢谢", comments(lv.getChildAt(1)));

        // Tapping one's own comment opens a dialog. Copy puts the comment text on the system
        // clipboard, and delete removes the comment from the server and from the card, which then
        // shows only its label.
        ListView mine = lv.getChildAt(0).findViewById(R.id.lv_comment);
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好", cm.getPrimaryClip().getItemAt(0).getText().toString());
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        TestData.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, comment("好"));
        assertEquals("评论", comments(lv.getChildAt(0)));
    }

    @Test
    public void commentGoneFromTheServerFailsToDelete() throws Exception {
        String art = article(TestData.row("TeacherRole", "nickname", "李老师").getObjectId(), "今天画画");
        // The comment is stored as written by the logged-in parent for the first child, so the
        // card treats it as the user's own and offers delete.
        AVObject mine = TestData.row("TorrevanComment", "sourceId", art, "sourceTypeId", "1", "comment", "好", "replyerId", d.parentRoleId,
                "replyerRoleType", "1", "replyerBabyRoleId", d.babyId);
        ListView lv = open(1);
        mine.delete(); // deleted meanwhile on another phone
        ListView comments = lv.getChildAt(0).findViewById(R.id.lv_comment);
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Deleting a comment that is already gone from the server shows the failure toast and
        // leaves the card unchanged.
        TestData.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1|王小明爸爸 : 好", comments(lv.getChildAt(0)));
    }

    @Test
    public void studentsNamedAndMissingTeacherKeepsThePage() throws Exception {
        // An author id with no TeacherRole row must still let the one card load.
        String art = article("noSuchTeacher", "做手工");
        // With replier role type 16 the child's name is shown. The second comment replies to the
        // second child and renders as a reply line.
        TestData.row("TorrevanComment", "sourceId", art, "sourceTypeId", "1", "comment", "我做了小船", "replyerId", d.babyId, "replyerRoleType", "16");
        TestData.row("TorrevanComment", "sourceId", art, "sourceTypeId", "1", "comment", "我也做了", "replyerId", d.babyId, "replyerRoleType", "16",
                "replyeeId", d.baby2Id, "replyeeRoleType", "16", "replyeeBabyRoleId", "");
        ListView lv = open(1);
        assertEquals("2|王小明 : 我做了小船|王小明 回复 王小红 : 我也做了", comments(lv.getChildAt(0)));
    }

    /**
     * Selects the last row, lets layout settle, and drags the pull-to-refresh wrapper two parents
     * up. A negative distance pulls from the bottom, while 400 pulls down from the top. It then
     * waits until the list holds exactly rows items.
     */
    private ListView pullUp(ListView lv, int rows) {
        lv.setSelection(lv.getCount() - 1);
        idle(100);
        pull((View) lv.getParent().getParent(), -400);
        TestData.waitFor(() -> lv.getCount() == rows);
        return lv;
    }

    /**
     * Renders the last adapter position with no recycled view, so the detail text can be read even
     * when that row is off screen.
     */
    private static String lastDetail(ListView lv) {
        return ((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.des)).getText().toString();
    }

    @Test
    public void pagesFollowTheShownNewsAfterPullDownAndOnReopening() throws Exception {
        String teacher = TestData.row("TeacherRole", "nickname", "李老师").getObjectId();
        // Stores 45 items, "动态0" to "动态44". Shown newest first, pages of 20 run from 44 downward.
        for (int i = 0; i < 45; i++) {
            article(teacher, "动态" + i);
        }
        BabyStateActivity a = start(BabyStateActivity.class, null);
        ListView old = ((PullToRefreshListView) a.findViewById(R.id.lv_babystate)).getRefreshableView();
        // The first page holds 20 rows, and one pull-up brings the list to 40.
        TestData.waitFor(() -> old.getAdapter() != null && old.getCount() == 20);
        pullUp(old, 40);
        old.setSelection(0);
        idle(100);
        // Pulling down from the top reloads, and the list drops back to a single page of 20.
        pull(a.findViewById(R.id.lv_babystate), 400);
        TestData.waitFor(() -> old.getCount() == 20);
        // After the reload, the next page again ends where it should: 40 rows newest first cover
        // items 44 down to 5.
        assertEquals("动态5", lastDetail(pullUp(old, 40)));
        // Ends the older screen so that the reopened newer one is the only screen started.
        started.remove(0).pause().stop().destroy();

        // the class news opened again shows the 40 loaded rows and adds the last five after them
        assertEquals("动态0", lastDetail(pullUp(open(40), 45)));
    }

    @Test
    public void newsOfFourImagesFillTheThreeSlotsOnBothLists() throws Exception {
        // One empty temporary file backs all four pictures, since only their number matters.
        File img = File.createTempFile("news", ".png");
        List<AVFile> imgs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            imgs.add(AVFile.withFile("p" + i + ".png", img));
        }
        TestData.row("BabyDyArticle", "schoolId", d.schoolId, "joyclassId", d.classId, "authorId", TestData.row("TeacherRole", "nickname", "李老师").getObjectId(),
                "detail", "运动会", "imglist", imgs);
        // the third slot, its id replaced by its index; the viewer gets all four pictures
        View third = open(1).getChildAt(0).findViewById(2);
        // Even with four pictures the third slot is shown, and tapping it starts the viewer with
        // all four URLs.
        assertEquals(View.VISIBLE, third.getVisibility());
        third.performClick();
        assertEquals(4, shadowOf(started.get(0).get()).getNextStartedActivity().getStringArrayListExtra("imgUrl").size());
        started.remove(0).pause().stop().destroy();
        BabyStateActivity a = start(BabyStateActivity.class, null);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_babystate)).getRefreshableView();
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1);
        // The older list renders the same item with its third slot shown as well.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(2).getVisibility());
    }

    @Test
    public void olderListShowsNews() throws Exception {
        // The older screen shows the teacher's nickname and the detail text on its single row.
        article(TestData.row("TeacherRole", "nickname", "张老师").getObjectId(), "今天画画");
        BabyStateActivity a = start(BabyStateActivity.class, null);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_babystate)).getRefreshableView();
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("张老师", ((TextView) row.findViewById(R.id.teacher_name)).getText().toString());
        assertEquals("今天画画", ((TextView) row.findViewById(R.id.des)).getText().toString());
    }
}

/*
 * Exercises the community tab end to end against the test backend. Each test seeds users, feeds,
 * comments or weight records, either straight into backend.store or through Accounts.post. It then
 * logs a user in to the home screen and drives the lists, detail screens and user pages by taps,
 * checking both the views and what the store holds. The helpers idle the main looper after each
 * tap, pick the shown list by its radio button, lay a RecyclerView out so its rows exist, and pull
 * started intents to build the next screen.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.AppStartTest.loginToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvobex.wmso.activity.AddFeedActivity;
import com.selvobex.wmso.activity.CommentDetailActivity;
import com.selvobex.wmso.activity.FeedDetailActivity;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.UserDetailActivity;
import com.selvobex.wmso.adapter.community.FeedsAdapter;
import com.selvobex.wmso.bean.Feed;
import com.selvobex.wmso.fragment.CommunityFragment;
import com.selvobex.wmso.util.network.NetWorkApi;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 社区 tab: the three feed lists, following, liking and sharing; publishing a feed with a
 * picture; a feed's detail with its comments and a comment's replies; another user's page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest extends AppTestBase {

    /**
     * Indexes into TABS, in the order of the three radio buttons that switch the community lists.
     */
    private static final int FOLLOW = 0, DISCOVER = 1, NEWEST = 2;
    private static final int[] TABS = {R.id.rb_id1, R.id.rb_id2, R.id.rb_id3};

    @Before
    public void emptyCommunity() {
        // Each test starts with no community content, so every list count asserted below counts
        // only what that test posted.
        Screens.emptyCommunity(backend);
    }

    // ---- one test a job ----

    @Test
    public void theThreeListsFollowLikeAndShare() throws Exception {
        register("13900000101", "13900000102", "13900000103");
        int run = postAs("13900000101", "跑了五公里");
        postAs("13900000102", "午饭吃沙拉");
        // Sent after the second user's login, so this single like on the run feed is what makes it
        // the most liked one.
        Accounts.post("/wmsoWeb/community/api/TsFeed/like", new JSONObject().put("feedId", run));
        HomeActivity home = loginToHome("13900000103", "secret");
        CommunityFragment community = community(home);

        // User 103 follows nobody yet, so the follow list must load empty.
        loaded(list(community, FOLLOW), 0);
        RecyclerView newest = list(community, NEWEST);
        // Newest puts the later post first, so the lunch post is row 0.
        assertEquals("午饭吃沙拉", text(row(loaded(newest, 2), 0), R.id.tv_comment_data));
        assertEquals("跑了五公里", text(row(newest, 1), R.id.tv_comment_data));
        RecyclerView discover = list(community, DISCOVER);
        // The discover list is expected to put the liked feed first.
        View mostLiked = row(loaded(discover, 2), 0);
        assertEquals("跑了五公里", text(mostLiked, R.id.tv_comment_data));
        assertEquals("(1)", text(mostLiked, R.id.tv_agree_count));

        tap(mostLiked.findViewById(R.id.tv_if_follow));
        // The follow answer updates the feed object in the adapter in place, so the wait watches
        // the data, not the view.
        waitFor(() -> feeds(discover).get(0).getIfFollow() == 1);
        assertEquals("关注/取关成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(row(discover, 0), R.id.tv_if_follow));
        RecyclerView follow = list(community, FOLLOW);
        // After the follow, the follow list holds exactly the one post of the followed author.
        View followed = row(loaded(follow, 1), 0);
        assertEquals("跑了五公里", text(followed, R.id.tv_comment_data));

        tap(followed.findViewById(R.id.iv_agree));
        // Two likes: the earlier one from user 102 plus this tap.
        waitFor(() -> feeds(follow).get(0).getDiggCount() == 2);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // Once liked, the heart in this list no longer takes taps.
        assertFalse(row(follow, 0).findViewById(R.id.iv_agree).isClickable());

        // The toast count is taken before sharing, so any toast the share path raises shows as a
        // change in count.
        int toasts = ShadowToast.shownToastCount();
        tap(row(follow, 0).findViewById(R.id.iv_feed_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        tap(share.findViewById(R.id.iv_share_friend));
        assertFalse(share.isShowing());
        // Lets whatever requests the share started finish before the count is compared.
        waitForRequests();
        assertEquals("the share path failed", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void publishAFeedWithAPictureAndSeeItInTheLists() throws Exception {
        register("13900000201");
        HomeActivity home = loginToHome("13900000201", "secret");
        CommunityFragment community = community(home);
        tap(community.getView().findViewById(R.id.tv_btn_publish));
        // The publish button started AddFeedActivity; open takes that started intent and builds
        // the screen from it.
        AddFeedActivity add = open(home, AddFeedActivity.class).setup().get();

        ((EditText) add.findViewById(R.id.et_feed_content)).setText("第一周减了两斤");
        RecyclerView pictures = add.findViewById(R.id.rv_feed_pics);
        // Row 0 of the picture list is the add button, whose tap starts a gallery pick.
        tap(row(pictures, 0).findViewById(R.id.iv_foot));
        Intent pick = started(add, Intent.ACTION_PICK);
        // Robolectric's gallery hands back a 100 x 100 picture (the list's placeholder is 48 wide).
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // One picked picture plus the add button, which stays at the end.
        assertEquals("the picture and the add button", 2, pictures.getAdapter().getItemCount());
        tap(add.findViewById(R.id.tv_btn_publish_feed));
        // The add screen finishes only after the server accepts the feed.
        waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        RecyclerView newest = list(community, NEWEST);
        View mine = row(loaded(newest, 1), 0);
        assertEquals("第一周减了两斤", text(mine, R.id.tv_comment_data));
        // A user's own feed hides its follow button.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_if_follow).getVisibility());
        ImageView shown = mine.findViewById(R.id.iv_feed_img_id1);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The wait ends only when the real picture replaces the placeholder, because the two
        // differ in width.
        waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 100);
        assertEquals(100, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.iv_feed_img_id2).getVisibility());
        // The discover list also shows the new feed.
        assertEquals(1, loaded(list(community, DISCOVER), 1).getAdapter().getItemCount());
    }

    @Test
    public void feedDetailLikeAndCommentThenReplyInTheCommentsThread() throws Exception {
        register("13900000301", "13900000302");
        postAs("13900000301", "晚上吃什么好");
        // Also posted as user 301, this feed carries a JSON array of two pictures, so its detail
        // screen must show two frames.
        Accounts.post("/wmsoWeb/community/api/TsFeed/addFeed", new JSONObject().put("feedData", "两张图")
                .put("feedImage", "[{\"name\":\"a.jpg\",\"path\":\"feed/a.jpg\"},{\"name\":\"b.jpg\",\"path\":\"feed/b.jpg\"}]"));
        HomeActivity home = loginToHome("13900000302", "secret");
        CommunityFragment community = community(home);
        // The two-picture feed was posted last, so it is row 0 of the newest list.
        FeedDetailActivity twoPictures = openDetail(community, 0).get();
        waitFor(() -> "两张图".equals(text(twoPictures, R.id.tv_comment_data)));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.INVISIBLE), frames(twoPictures));
        // The controller is kept so the screen can be paused and resumed later to reload it.
        ActivityController<FeedDetailActivity> screen = openDetail(community, 1);
        FeedDetailActivity detail = screen.get();
        waitFor(() -> "晚上吃什么好".equals(text(detail, R.id.tv_comment_data)));
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), frames(detail));
        assertEquals("LV1", text(detail, R.id.tv_feed_user_level));
        // The detail screen shows a bare count, unlike the list rows, which show it in
        // parentheses.
        assertEquals("0", text(detail, R.id.tv_agree_count));

        tap(detail.findViewById(R.id.iv_agree));
        waitFor(() -> !detail.findViewById(R.id.iv_agree).isClickable());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        send(detail, "蔬菜沙拉");
        waitFor(() -> "共1条".equals(text(detail, R.id.tv_feed_comment_counts)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The comment's reload keeps the like count at 1 and the heart disabled.
        assertEquals("1", text(detail, R.id.tv_agree_count));
        assertFalse(detail.findViewById(R.id.iv_agree).isClickable());
        View comment = row(detail.findViewById(R.id.rv_comments), 0);
        assertEquals("蔬菜沙拉", text(comment, R.id.tv_comment_data));
        assertEquals("共0人回复", text(comment, R.id.tv_comment_counts));

        // Tapping a comment row opens its thread in CommentDetailActivity.
        tap(comment);
        CommentDetailActivity thread = open(detail, CommentDetailActivity.class).setup().get();
        assertEquals("蔬菜沙拉", text(thread, R.id.tv_comment_data));
        send(thread, "加点鸡胸肉");
        RecyclerView replies = thread.findViewById(R.id.rv_comments);
        waitFor(() -> replies.getAdapter().getItemCount() == 1);
        assertEquals("加点鸡胸肉", text(row(replies, 0), R.id.tv_comment_data));

        // The stored comment's time is moved to 14:05 today, so the time the list shows can be
        // checked exactly; today's comments are expected as hour and minute.
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 14);
        afternoon.set(Calendar.MINUTE, 5);
        backend.store.comments.stream().filter(c -> c.get("content").getAsString().equals("蔬菜沙拉"))
                .forEach(c -> c.addProperty("ctime", afternoon.getTimeInMillis()));
        // Pausing and resuming makes the detail screen fetch again, which picks up both the reply
        // count and the new time.
        screen.pause().resume();
        waitFor(() -> "共1人回复".equals(text(row(detail.findViewById(R.id.rv_comments), 0), R.id.tv_comment_counts)));
        assertEquals("共1条", text(detail, R.id.tv_feed_comment_counts));
        assertEquals("14:05", text(row(detail.findViewById(R.id.rv_comments), 0), R.id.tv_comment_time));
    }

    @Test
    public void anotherUsersPageFromAPostHeadAndFromACommentHead() throws Exception {
        register("13900000401", "13900000402", "13900000403");
        int uid = uid("13900000401");
        int feed = postAs("13900000401", "坚持称重第十天");
        // Two weight records of weight type 1, one in 斤 and a later one in KG, and a third changed
        // below to type 2.
        diary(uid, 1_500_000_000_000L, 130, 30.1, "斤");
        diary(uid, 1_500_100_000_000L, 70, 14.75, "KG");
        JsonObject visitor = diary(uid, 1_500_200_000_000L, 150, 40, "KG");
        // Only type 1 records are expected on the page, so the count checked below is 2, not 3.
        visitor.addProperty("weightType", 2);
        // The comment below is made as user 402.
        loginAs("13900000402");
        Accounts.post("/wmsoWeb/community/api/TsComment/comment", new JSONObject().put("rowId", feed).put("content", "加油"));
        HomeActivity home = loginToHome("13900000403", "secret");
        CommunityFragment community = community(home);

        RecyclerView newest = loaded(list(community, NEWEST), 1);
        // Tapping the author's head in a row opens that author's page.
        tap(row(newest, 0).findViewById(R.id.civ_comment_user_head));
        UserDetailActivity page = open(home, UserDetailActivity.class).setup().get();
        waitFor(() -> "2".equals(text(page, R.id.tv_diary_count)));
        assertEquals("关注", text(page, R.id.tv_if_follow));
        assertEquals("0", text(page, R.id.tv_fans_count));
        RecyclerView posts = page.findViewById(R.id.rv_feeds);
        assertEquals("坚持称重第十天", text(row(loaded(posts, 1), 0), R.id.tv_comment_data));
        tap(page.findViewById(R.id.rb_id2));
        RecyclerView diaries = page.findViewById(R.id.rv_diarys);
        assertEquals(View.VISIBLE, diaries.getVisibility());
        assertEquals(2, diaries.getAdapter().getItemCount());
        // The newest record comes first and is shown in 斤: 70 KG becomes 140.0斤, and fat of 14.75
        // KG becomes 29.5斤, while 130 斤 stays 130.0斤.
        assertEquals("140.0斤", text(row(diaries, 0), R.id.tv_diary_weight));
        assertEquals("29.5斤", text(row(diaries, 0), R.id.tv_diary_fat));
        assertEquals("130.0斤", text(row(diaries, 1), R.id.tv_diary_weight));

        // Following from the page flips its button and raises the fans count from 0 to 1.
        tap(page.findViewById(R.id.tv_if_follow));
        waitFor(() -> "已关注".equals(text(page, R.id.tv_if_follow)));
        assertEquals("1", text(page, R.id.tv_fans_count));

        FeedDetailActivity detail = openDetail(community, 0).get();
        RecyclerView comments = detail.findViewById(R.id.rv_comments);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        // A comment's head opens its writer's page, passing the writer's id as the uid extra.
        tap(row(comments, 0).findViewById(R.id.civ_comment_user_head));
        Intent page2 = started(detail, UserDetailActivity.class.getName());
        assertEquals(uid("13900000402"), page2.getIntExtra("uid", 0));
        // The page is built straight from the started intent, since it was started by the detail
        // screen.
        UserDetailActivity commenter = Robolectric.buildActivity(UserDetailActivity.class, page2).setup().get();
        waitFor(() -> "关注".equals(text(commenter, R.id.tv_if_follow)));
        assertEquals("0", text(commenter, R.id.tv_diary_count));
        // The commenter has posted nothing, so the posts list must load empty.
        loaded(commenter.findViewById(R.id.rv_feeds), 0);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aSecondTapOnTheLikeTakesItBack() throws Exception {
        register("13900000501", "13900000502");
        postAs("13900000501", "打卡");
        HomeActivity home = loginToHome("13900000502", "secret");
        RecyclerView newest = loaded(list(community(home), NEWEST), 1);
        tap(row(newest, 0).findViewById(R.id.iv_agree));
        waitFor(() -> feeds(newest).get(0).getIfLike() == 1);
        assertEquals("(1)", text(row(newest, 0), R.id.tv_agree_count));

        // The second tap goes to view_agree, not iv_agree, and takes the like back.
        tap(row(newest, 0).findViewById(R.id.view_agree));
        waitFor(() -> feeds(newest).get(0).getIfLike() == 0);
        assertEquals("(0)", text(row(newest, 0), R.id.tv_agree_count));
        // Once the like is undone, the heart takes taps again.
        assertTrue(row(newest, 0).findViewById(R.id.iv_agree).isClickable());
    }

    @Test
    public void theFollowListHoldsOnlyPostsOfThoseFollowedAndAFollowTapTogglesBack() throws Exception {
        register("13900000601", "13900000602", "13900000603");
        postAs("13900000601", "A 的动态");
        postAs("13900000602", "B 的动态");
        postAs("13900000603", "我的动态");
        HomeActivity home = loginToHome("13900000603", "secret");
        CommunityFragment community = community(home);
        // All three posts are listed newest first, so row 0 is the user's own post and row 2 is
        // A's.
        RecyclerView newest = loaded(list(community, NEWEST), 3);
        assertEquals(View.INVISIBLE, row(newest, 0).findViewById(R.id.tv_if_follow).getVisibility());
        assertEquals("关注", text(row(newest, 2), R.id.tv_if_follow));

        tap(row(newest, 2).findViewById(R.id.tv_if_follow));
        // Following A makes the follow list hold A's post alone, not B's.
        waitFor(() -> feeds(newest).get(2).getIfFollow() == 1);
        RecyclerView follow = loaded(list(community, FOLLOW), 1);
        assertEquals("A 的动态", text(row(follow, 0), R.id.tv_comment_data));

        // Tapping follow again in the follow list unfollows A, which empties both the list and the
        // store's followings.
        tap(row(follow, 0).findViewById(R.id.tv_if_follow));
        waitFor(() -> follow.getAdapter().getItemCount() == 0);
        assertTrue(backend.store.followed(uid("13900000603")).isEmpty());
    }

    @Test
    public void aReplyGoesToTheCommentUnlessAReplyIsPicked() throws Exception {
        register("13900000701");
        int feed = postAs("13900000701", "问个问题");
        Accounts.post("/wmsoWeb/community/api/TsComment/comment", new JSONObject().put("rowId", feed).put("content", "你问"));
        HomeActivity home = loginToHome("13900000701", "secret");
        ActivityController<FeedDetailActivity> screen = openDetail(community(home), 0);
        FeedDetailActivity detail = screen.get();
        RecyclerView comments = detail.findViewById(R.id.rv_comments);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        // Tapping the comment opens its reply thread.
        tap(row(comments, 0));
        CommentDetailActivity thread = open(detail, CommentDetailActivity.class).setup().get();
        RecyclerView replies = thread.findViewById(R.id.rv_comments);

        send(thread, "第一条回复");
        waitFor(() -> replies.getAdapter().getItemCount() == 1);
        // Tapping a reply picks it, so the next send answers that reply.
        tap(row(replies, 0));
        send(thread, "回复那条回复");
        waitFor(() -> replies.getAdapter().getItemCount() == 2);
        // The pick lasts only one send, so this reply goes back to the comment.
        send(thread, "再回复评论");
        waitFor(() -> replies.getAdapter().getItemCount() == 3);

        // Entry 0 is the comment and entries 1 to 3 are the replies in send order.
        List<JsonObject> stored = backend.store.comments;
        int comment = stored.get(0).get("commentId").getAsInt();
        int firstReply = stored.get(1).get("commentId").getAsInt();
        assertEquals(comment, stored.get(1).get("toCommentId").getAsInt());
        assertEquals(firstReply, stored.get(2).get("toCommentId").getAsInt());
        assertEquals(comment, stored.get(3).get("toCommentId").getAsInt());
        // Every reply, whatever its target, keeps the top comment as its pCommentId.
        for (JsonObject reply : stored.subList(1, 4)) {
            assertEquals(comment, reply.get("pCommentId").getAsInt());
        }
        // After the reload the comment counts its three replies, and the list still holds one row
        // because replies are not shown as top-level comments.
        screen.pause().resume();
        waitFor(() -> "共3人回复".equals(text(row(comments, 0), R.id.tv_comment_counts)));
        assertEquals(1, comments.getAdapter().getItemCount());

        // a reply that cannot be sent says so
        NetWorkApi.setIpAndPort("http://127.0.0.1:1");
        // The toast count is taken so the wait can see a new toast for the failed send.
        int toasts = ShadowToast.shownToastCount();
        send(thread, "没发出去");
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Nothing reached the store: still the comment and its three replies.
        assertEquals(4, stored.size());
    }

    @Test
    public void likingAFeedThatIsGoneShowsTheServersMessageAndDropsIt() throws Exception {
        register("13900000801");
        postAs("13900000801", "马上删除");
        HomeActivity home = loginToHome("13900000801", "secret");
        RecyclerView newest = loaded(list(community(home), NEWEST), 1);
        // The feed is removed on the server after the list has loaded, so the like hits a feed
        // that is gone.
        backend.store.feeds.clear();
        tap(row(newest, 0).findViewById(R.id.iv_agree));
        // The list drops the gone feed instead of keeping a stale row.
        waitFor(() -> newest.getAdapter().getItemCount() == 0);
        assertEquals("动态不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterTheScreenTurnsOnlyTheChosenListShows() throws Exception {
        register("13900000901");
        postAs("13900000901", "转屏");
        loginToHome("13900000901", "secret");
        // A screen built by the test is needed here, because only a controller can recreate it.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        loaded(list(community(screen.get()), NEWEST), 1);
        // Recreating stands in for a screen turn; the list fragments come back from the saved
        // state.
        screen.recreate();
        waitFor(() -> true);
        CommunityFragment turned = (CommunityFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CommunityFragment).findFirst().get();
        List<Fragment> lists = turned.getChildFragmentManager().getFragments();
        // The test expects two restored list fragments with only one of them shown.
        assertEquals(2, lists.size());
        assertEquals(1, lists.stream().filter(list -> !list.isHidden()).count());
        loaded(list(turned, NEWEST), 1);
    }

    /** A row reused for a feed whose user has no head image drops the last feed's head image. */
    @Test
    public void aReusedRowShowsNoHeadImageOfTheFeedItShowedBefore() throws Exception {
        register("13900001001", "13900001002", "13900001003");
        // Only user 1001 has a head image; user 1002 posts without one.
        Screens.user(backend, "13900001001").addProperty("imagePath", "food/fruit.png");
        postAs("13900001001", "有头像");
        HomeActivity home = loginToHome("13900001003", "secret");
        RecyclerView newest = loaded(list(community(home), NEWEST), 1);
        ImageView head = row(newest, 0).findViewById(R.id.civ_comment_user_head);
        // Waits until the real 48 wide head image is loaded into row 0.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 48);
        Drawable before = head.getDrawable();
        postAs("13900001002", "没头像");
        // Logs back in as 1003 after the second post.
        loginAs("13900001003");
        // The like answer is what makes the list load again and pick up the second post.
        tap(row(newest, 0).findViewById(R.id.iv_agree));
        loaded(newest, 2);
        // Row 0 now shows the post whose author has no head image.
        assertEquals("没头像", text(row(newest, 0), R.id.tv_comment_data));
        waitForRequests();
        // The reused row must not keep the previous author's drawable.
        assertNotSame(before, ((ImageView) row(newest, 0).findViewById(R.id.civ_comment_user_head)).getDrawable());
    }

    // ---- helpers ----

    private static void register(String... phones) throws Exception {
        // Every account gets the same password, "secret", which all the logins here use.
        for (String phone : phones) {
            Accounts.register(backend, phone, "secret", 170);
        }
    }

    private static void loginAs(String phone) throws Exception {
        // Logs in through the API and not the UI; the Accounts.post calls that follow go out under
        // this login.
        Accounts.post("/wmsoWeb/register/api/AuthUser/doLogin", new JSONObject().put("telephone", phone).put("password", "secret"));
    }

    /** Logs in as the user and posts a feed the way AddFeedActivity does; returns its id. */
    private static int postAs(String phone, String text) throws Exception {
        loginAs(phone);
        Accounts.post("/wmsoWeb/community/api/TsFeed/addFeed", new JSONObject().put("feedData", text).put("feedImage", "[]"));
        List<JsonObject> feeds = backend.store.feeds;
        // The new feed's id is read from the end of the store's list, so this relies on addFeed
        // appending.
        return feeds.get(feeds.size() - 1).get("id").getAsInt();
    }

    private static int uid(String phone) {
        // A linear search by telephone; an unknown phone fails the test with an AssertionError.
        for (JsonObject user : backend.store.users.values()) {
            if (phone.equals(user.get("telephone").getAsString())) {
                return user.get("id").getAsInt();
            }
        }
        throw new AssertionError(phone);
    }

    /** A weight record of the user's, as the weighing area keeps it (weight and fat in the unit). */
    private static JsonObject diary(int uid, long createTime, double weight, double fat, String unit) {
        JsonObject record = new JsonObject();
        record.addProperty("id", backend.store.nextId());
        record.addProperty("uid", uid);
        // Weight type 1 is the kind the user page lists; a caller may change it on the returned
        // record.
        record.addProperty("weightType", 1);
        record.addProperty("createTime", createTime);
        record.addProperty("weight", weight);
        record.addProperty("fat", fat);
        record.addProperty("unit", unit);
        backend.store.weightRecords.add(record);
        return record;
    }

    private static CommunityFragment community(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.tl_home);
        // Tab index 2 is the community tab.
        tabs.getTabAt(2).select();
        waitFor(() -> true);
        // The fragment is found by type among the home screen's fragments, not by tag or position.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommunityFragment) {
                return (CommunityFragment) fragment;
            }
        }
        throw new AssertionError("no community tab");
    }

    /** Taps the list's radio button and returns the list it shows. */
    private static RecyclerView list(CommunityFragment community, int tab) {
        // Each radio button shows one list and hides the others, so the first shown child is the
        // chosen list.
        tap(community.getView().findViewById(TABS[tab]));
        waitFor(() -> true);
        for (Fragment child : community.getChildFragmentManager().getFragments()) {
            if (!child.isHidden()) {
                return child.getView().findViewById(R.id.rv_feeds);
            }
        }
        throw new AssertionError("no list shown");
    }

    /** Waits until the feed list holds that many feeds from the server. */
    private static RecyclerView loaded(RecyclerView list, int rows) {
        // The match is exact, so a list holding more rows than expected also keeps the wait going.
        waitFor(() -> feeds(list) != null && feeds(list).size() == rows);
        return list;
    }

    private static List<Feed> feeds(RecyclerView list) {
        return ((FeedsAdapter) list.getAdapter()).getData();
    }

    /** Lays the list out and returns its row at the position. */
    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 1080 by 1920 so its layout manager binds rows; a
        // position outside the laid-out rows gives null.
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        list.measure(width, height);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether each of a feed detail's three picture frames shows. */
    private static List<Integer> frames(Activity detail) {
        // In frame order: first, second, third.
        return Arrays.asList(detail.findViewById(R.id.iv_feed_img_id1).getVisibility(),
                detail.findViewById(R.id.iv_feed_img_id2).getVisibility(), detail.findViewById(R.id.iv_feed_img_id3).getVisibility());
    }

    /** Opens a post of the newest list in FeedDetailActivity. */
    private static ActivityController<FeedDetailActivity> openDetail(CommunityFragment community, int position) {
        RecyclerView newest = list(community, NEWEST);
        // Waits until the newest list has a row at that position before tapping it.
        waitFor(() -> feeds(newest) != null && feeds(newest).size() > position);
        tap(row(newest, position));
        return open(community.getActivity(), FeedDetailActivity.class).setup();
    }

    /** A finger's tap, and the click it posts. */
    private static void tap(View view) {
        AppStartTest.tap(view);
        // Runs the click the tap posted, so the screen has reacted before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen the activity started (the home screen's start asks for others too). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // Only built, not set up; callers call setup, or keep the controller to drive its
        // lifecycle.
        return Robolectric.buildActivity(screen, started(from, screen.getName()));
    }

    /** The next intent the activity started for the screen class or action. */
    private static Intent started(Activity from, String what) {
        // Takes started intents in order and drops each one that does not match, so the home
        // screen's other starts are skipped.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Matches either an intent's action or the class name of its target component.
            if (what.equals(intent.getAction()) || intent.getComponent() != null && what.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + what);
    }

    /** Types into the screen's input and taps the send button that typing shows. */
    private static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_input)).setText(text);
        // The text is set first because the send button only shows once there is input.
        tap(screen.findViewById(R.id.tv_send));
    }

}

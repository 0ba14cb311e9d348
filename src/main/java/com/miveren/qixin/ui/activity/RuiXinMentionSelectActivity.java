/*
 * Lets the user pick a group member to @mention and hands that member's real name and user name
 * back to the calling screen under result code MENTION_SELECT. Each onStart reads entryId and, on
 * a plain background thread, opens a group session. It then zips two IO-thread loads into one
 * MentionBean that is handled on the main thread: the member list sorted by role, and the group
 * extras carrying allowCount and hint. That handler removes the current user from the list, sorts
 * it by pinyin initial, builds the adapter and its "mention everyone" header once, and refills the
 * letter-to-position index used by the alphabet bar. A member tap, a header tap, or a pick
 * returned from the search screen finishes with the chosen names, while cancel and back finish
 * without calling setResult.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.ui.adapter.MentionSelectAdapter;
import com.miveren.qixin.ui.base.BaseChatActivity;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuiXinMentionSelectActivity extends BaseChatActivity implements View.OnClickListener {

    private static final String TAG = "RuiXinMentionSelectActivity";
    public static final int MENTION_SELECT = 108;
    public static int lastPosition;
    public static int lastOffset;
    private MentionSelectAdapter mentionSelectAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter, which is constructed with this same instance; the item click
     * listener also indexes into it, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<GroupMember> groupMemberList = new ArrayList<>();
    private RelativeLayout cancelRelativeLayout, searchRelativeLayout, searchHintRelativeLayout;
    private Handler handler = new Handler();
    /**
     * Maps a pinyin initial to the first list position carrying it. The same map instance is
     * handed to the alphabet bar in initView and later refilled in place by refreshView, never
     * replaced.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    private HashMap<String, Integer> alphaMap = new HashMap<>();
    private QuickAlphabeticBar alphaBar;
    private TextView fastPositonTextView;
    private GroupService groupChat;
    private GroupMember groupMemberSelected;

    private String groupName;
    private String entryId;

    /**
     * Created with the activity but reads groupChat only when subscribed, so initData must assign
     * groupChat before the zip subscribes. A load error is turned into a Throwable that carries
     * only the message text.
     */
    Observable<List<GroupMember>> memberListObservable = Observable.create(new ObservableOnSubscribe<GroupInfo>() {
        @Override
        public void subscribe(final ObservableEmitter<GroupInfo> emitter) throws Exception {
            groupChat.loadGroupInfo(new ResultCallback<GroupInfo>() {
                @Override
                public void onResult(GroupInfo groupInfo) {
                    emitter.onNext(groupInfo);
                }

                @Override
                public void onError(int i, String s) {
                    emitter.onError(new Throwable(s));
                }
            });
        }
    }).map(groupInfo -> {
        groupName = groupInfo.getGroup_name();
        List<IRuixinGroupApi.Member> users = groupChat.getMembers();
        // This sort by id and the stable sort by descending role below give role-descending order
        // with ids ascending inside each role; for example a(role 3), b(1), c(3) ends as a, c, b.
        Collections.sort(users, (o1, o2) -> o1.getId().compareTo(o2.getId()));
        Collections.sort(users, (o1, o2) -> {
            if (o1.getRole() > o2.getRole()) {
                return -1;
            }
            if (o1.getRole() == o2.getRole()) {
                return 0;
            }
            return 1;
        });
        // Converts the sorted API members into the GroupMember objects the adapter shows, keeping
        // their order.
        List<GroupMember> groupMemberList = groupChat.toGroupMembersLocal(users);

        return groupMemberList;
    }).subscribeOn(Schedulers.io());

    /**
     * Reads entryId at subscribe time, so onStart must have set it before initData runs; the map
     * delivered here supplies allowCount and hint.
     */
    Observable<Map<String, Object>> allowCountObservable = Observable.<Map<String, Object>>create(emitter -> RuixinManagerLocator.getInstance().getGroupManager().fetchGroupExtras(entryId, new ResultCallback<Map<String, Object>>() {
        @Override
        public void onResult(Map<String, Object> groupInfo) {
            emitter.onNext(groupInfo);
        }

        @Override
        public void onError(int i, String s) {
            emitter.onError(new Throwable(s));
        }
    })).subscribeOn(Schedulers.io());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_mention_select);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, and each start launches a fresh load, so returning to the screen
        // reloads the members.
        this.entryId = getIntent().getStringExtra("entryId");
        // initData runs off the main thread; the UI work inside it happens only in the main-thread
        // subscriber.
        new Thread(this::initData).start();
    }

    private void initView() {
        cancelRelativeLayout = findViewById(AppResources.IdRes2.rl_cancel_select_mention);
        mRecyclerView = findViewById(AppResources.IdRes2.contact_listview);
        searchRelativeLayout = findViewById(AppResources.IdRes2.create_chat_search_bar);
        searchHintRelativeLayout = findViewById(AppResources.IdRes2.search_hint_layout);
        alphaBar = findViewById(AppResources.IdRes2.fast_scroller);
        fastPositonTextView = findViewById(AppResources.IdRes2.fast_position);
        cancelRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        searchHintRelativeLayout.setOnClickListener(this);
        // The bar is given the overlay text view and the list before any data exists; the index
        // map it holds is filled later.
        alphaBar.init(fastPositonTextView);
        alphaBar.setRecyclerView(mRecyclerView);
        alphaBar.setAlphaIndexer(alphaIndexer);
        alphaBar.requestLayout();
        searchHintRelativeLayout.requestFocus();
    }


    private void initData() {
        // When no session can be created, nothing is subscribed and the list stays empty.
        this.groupChat = RuixinManagerLocator.getInstance().getGroupManager().createSession(entryId, this);
        if (groupChat == null) return;
        // Zip waits for one emission from each source before emitting; an error from either source
        // skips the success handler and goes to the logging consumer.
        Observable
                .zip(memberListObservable, allowCountObservable, (BiFunction<List<GroupMember>, Map<String, Object>, MentionBean>) (groupMembers, stringObjectMap) -> {
                    MentionBean mentionBean = new MentionBean();
                    if (stringObjectMap != null) {
                        // Both keys are optional, so MentionBean's defaults of 0 and an empty
                        // string stand in. A value such as "3" becomes 3, while a non-numeric
                        // value throws inside the zip function and reaches the error consumer
                        // instead.
                        if (stringObjectMap.containsKey("allowCount") && StringUtils.isNotEmpty(stringObjectMap.get("allowCount"))) {
                            mentionBean.setAllowCount(Integer.valueOf(stringObjectMap.get("allowCount").toString()));
                        }
                        if (stringObjectMap.containsKey("hint") && StringUtils.isNotEmpty(stringObjectMap.get("hint"))) {
                            mentionBean.setHint(stringObjectMap.get("hint").toString());
                        }
                    }
                    mentionBean.setGroupMembers(groupMembers);
                    return mentionBean;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mentionBean -> {
                    List<GroupMember> groupMembers = mentionBean.groupMembers;
                    // The screen is only filled when the group has at least two members; a result
                    // with one member or none leaves it untouched.
                    if (groupMembers != null && groupMembers.size() > 1) {
                        if (groupMemberList != null) {
                            if (groupMemberList.size() > 0) {
                                groupMemberList.clear();
                                if (mentionSelectAdapter != null) {
                                    mentionSelectAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        this.groupMemberList.addAll(groupMembers);
                        // Empties the list held by the bean after copying it, so only
                        // groupMemberList keeps the members.
                        groupMembers.clear();
                        // The order matters: removing the current user before sorting, and
                        // indexing in refreshView after sorting, keeps alphaIndexer positions
                        // aligned with what the adapter shows.
                        removeMySelfMemberList();
                        sort();
                        // On later starts the existing adapter is reused, and the header built the
                        // first time, with its allowCount and hint, stays as it was.
                        if (mentionSelectAdapter != null) {
                            mentionSelectAdapter.notifyDataSetChanged();
                        } else {
                            mentionSelectAdapter = new MentionSelectAdapter(this, groupMemberList);
                            View headerView = getHeaderView(mentionBean.allowCount, mentionBean.getHint(), view -> mentionAll());
                            mentionSelectAdapter.addHeaderView(headerView);
                            mRecyclerView.setAdapter(mentionSelectAdapter);
                            mentionSelectAdapter.setOnItemClickListener(itemClickListener);
                            mentionSelectAdapter.setShowAlpha(true);
                            // The bar is re-bound after the adapter and layout manager exist, so
                            // it works against the populated list.
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                            alphaBar.setRecyclerView(mRecyclerView);
                            alphaBar.requestLayout();
                        }
                        refreshView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged; the list keeps whatever it showed before.
                        LogUtils.error(throwable.getMessage());
                    }
                });
    }

    private View getHeaderView(Integer allowCount, String hint, View.OnClickListener clickListener) {
        View header = getLayoutInflater().inflate(AppResources.LayoutRes2.activity_mention_list_header,
                (ViewGroup) mRecyclerView.getParent(), false);
        TextView allTimes = header.findViewById(AppResources.IdRes2.tv_group_mention_all_times);
        ImageView iconImage = header.findViewById(AppResources.IdRes2.iv_group_mention_all);
        // The header only gets a click listener when allowCount is above zero; at zero it shows
        // the "none" icon and taps do nothing. The value is never null because MentionBean
        // defaults it to 0.
        if (allowCount > 0) {
            header.setOnClickListener(clickListener);
            iconImage.setImageResource(AppResources.DrawableRes2.group_mention_all);
        } else {
            iconImage.setImageResource(AppResources.DrawableRes2.group_mention_all_none);
        }

        if (StringUtils.isNotEmpty(hint)) {
            allTimes.setText(hint);
            allTimes.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hint's space in the header layout.
            allTimes.setVisibility(View.INVISIBLE);
        }
        return header;
    }

    private void mentionAll() {
        Intent intent = new Intent();
        intent.putExtra("realNameSelected", "全体组员");
        // "-1" in place of a user name tells the caller that everyone was chosen, and the fixed
        // label goes with it as the display name.
        intent.putExtra("userNameSelected", "-1");
        setResult(MENTION_SELECT, intent);
        finish();
        overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);

    }

    /**
     * Looks up the tapped member in groupMemberList by position, returns that member's real name
     * and user name, and closes with the same exit animation used elsewhere.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        this.groupMemberSelected = groupMemberList.get(position);
        String realName = groupMemberSelected.getRealname();
        String userName = groupMemberSelected.getUsername();
        Intent intent = new Intent();
        intent.putExtra("realNameSelected", realName);
        intent.putExtra("userNameSelected", userName);
        setResult(MENTION_SELECT, intent);
        finish();
        overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
    };

    /**
     * 重载群成员列表
     */
    private void refreshMemberList() {
        // Runs the same load, id sort and role sort as memberListObservable, but it builds its own
        // observable and subscribes immediately.
        Observable.create(new ObservableOnSubscribe<GroupInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<GroupInfo> emitter) throws Exception {
                groupChat.loadGroupInfo(new ResultCallback<GroupInfo>() {
                    @Override
                    public void onResult(GroupInfo groupInfo) {
                        emitter.onNext(groupInfo);
                    }

                    @Override
                    public void onError(int i, String s) {
                        emitter.onError(new Throwable(s));
                    }
                });
            }
        }).map(groupInfo -> {
            groupName = groupInfo.getGroup_name();
            List<IRuixinGroupApi.Member> users = groupChat.getMembers();
            Collections.sort(users, (o1, o2) -> o1.getId().compareTo(o2.getId()));
            Collections.sort(users, (o1, o2) -> {
                if (o1.getRole() > o2.getRole()) {
                    return -1;
                }
                if (o1.getRole() == o2.getRole()) {
                    return 0;
                }
                return 1;
            });
            // Uses toGroupMembers instead of the toGroupMembersLocal conversion that the initial
            // load uses.
            List<GroupMember> groupMemberList = groupChat.toGroupMembers(users);
            return groupMemberList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GroupMember>>() {
            @Override
            public void accept(List<GroupMember> groupMembers) throws Exception {
                // Only replaces the contents of groupMemberList; the adapter, the letter index and
                // the pinyin sort are left as they are.
                groupMemberList.clear();
                groupMemberList.addAll(groupMembers);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.error(TAG, "refreshMemberList Fail: " + throwable.getMessage());
            }
        });
    }

    private void refreshView() {
        if (groupMemberList == null || groupMemberList.size() <= 0) {
            return;
        }
        alphaIndexer.clear();
        // Records, for each initial, the first position found from index 2 onward. For example, if
        // entries 2, 3 and 4 have initials A, A and B, the map becomes {A=2, B=4}, and entries 0
        // and 1 are not indexed.
        for (int i = 2; i < groupMemberList.size(); i++) {

            String alpha = PinyinUtils.getAlpha(groupMemberList.get(i).getSortKey());
            // A null initial is skipped, and a letter that is already present keeps its earlier,
            // smaller position.
            if (alpha != null && !alphaIndexer.containsKey(alpha)) {
                alphaIndexer.put(alpha, i);
            }
        }
        mRecyclerView.requestLayout();
        if (mentionSelectAdapter != null) {
            mentionSelectAdapter.notifyDataSetChanged();
        }
    }

    private void removeMySelfMemberList() {
        if (groupMemberList == null || groupMemberList.size() <= 0) {
            return;
        }
        for (GroupMember member : groupMemberList) {
            // Matches on the current account's user name. Returning right after the first match
            // means only one matching entry is removed.
            if (member.getUsername().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getUsername())) {
                List<GroupMember> groupMembers = new ArrayList<>();
                groupMembers.clear();
                groupMembers.addAll(groupMemberList);
                groupMembers.remove(member);
                groupMemberList.clear();
                groupMemberList.addAll(groupMembers);
                return;
            }
        }
    }

    private void sort() {
        if (groupMemberList == null || groupMemberList.size() <= 0) {
            return;
        }

        // Collections.sort is stable, so the role-then-id order from loading survives within each
        // initial.
        MentionComparator mentionComparator = new MentionComparator();
        Collections.sort(groupMemberList, mentionComparator);
    }

    /**
     * Orders members only by the first letter PinyinUtils.getAlpha gives for the sort key. Because
     * Collections.sort is stable, members sharing a letter keep their role-then-id order. A member
     * with an empty letter sorts after every member with a letter.
     */
    public class MentionComparator implements Comparator<GroupMember> {

        @Override
        public int compare(GroupMember lhs, GroupMember rhs) {
            // An empty initial from either side settles the result first: for lhs "Z" and rhs "",
            // Boolean.compare(false, true) gives -1, so Z comes first, and two empty initials
            // compare as 0. Otherwise, for example, "A" against "B" gives a negative value.
            boolean lhsEmpty = !StringUtils.isNotEmpty(PinyinUtils.getAlpha(lhs.getSortKey()));
            boolean rhsEmpty = !StringUtils.isNotEmpty(PinyinUtils.getAlpha(rhs.getSortKey()));
            if (lhsEmpty || rhsEmpty) {
                return Boolean.compare(lhsEmpty, rhsEmpty);
            }
            if (StringUtils.isNotEmpty(PinyinUtils.getAlpha(lhs.getSortKey())) &&
                    StringUtils.isNotEmpty(PinyinUtils.getAlpha(rhs.getSortKey()))) {
                try {
                    String lhsAlpha = PinyinUtils.getAlpha(lhs.getSortKey());
                    String rhsAlpha = PinyinUtils.getAlpha(rhs.getSortKey());
                    return lhsAlpha.compareTo(rhsAlpha);
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            }
            return 0;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and mirrors the cancel button, finishing with the slide-out animation.
        // Any other key returns false without being passed to super.
        boolean isConsumed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
                    isConsumed = true;
                    break;
            }
        }
        return isConsumed;
    }


    @Override
    public void onClick(View v) {
        // Cancel finishes without calling setResult. The search hint opens the search screen for
        // this group, and its pick comes back through onActivityResult.
        if (v.getId() == AppResources.IdRes2.rl_cancel_select_mention) {
            finish();
            overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
        } else if (v.getId() == AppResources.IdRes2.search_hint_layout) {
            Intent intent = new Intent();
            intent.setClass(this, RuiXinMentionSearchActivity.class);
            intent.putExtra("groupId", entryId);
            this.startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on result code 200 from the search screen rather than on the request code; the
        // picked names are forwarded unchanged under MENTION_SELECT.
        if (resultCode == 200) {
            String realName = data.getStringExtra("realNameSelected");
            String userName = data.getStringExtra("userNameSelected");
            Intent intent = new Intent();
            intent.putExtra("realNameSelected", realName);
            intent.putExtra("userNameSelected", userName);
            setResult(MENTION_SELECT, intent);
            finish();
            overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
        }
    }

    /**
     * Carries the zipped results to the main thread. The defaults of 0 and "" make the header show
     * the "none" icon and an invisible hint when the extras lack those keys.
     */
    private class MentionBean {
        Integer allowCount = 0;
        String hint = "";
        List<GroupMember> groupMembers;

        public Integer getAllowCount() {
            return allowCount;
        }

        public List<GroupMember> getGroupMembers() {
            return groupMembers;
        }

        public String getHint() {
            return hint;
        }

        public void setAllowCount(Integer allowCount) {
            this.allowCount = allowCount;
        }

        public void setGroupMembers(List<GroupMember> groupMembers) {
            this.groupMembers = groupMembers;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }
}

/*
 * A contacts pager page for department colleagues. It takes a selection map through its arguments
 * and loads its tab title and empty-list prompt from string resources when attached. Once the view
 * exists, it puts that prompt into the list layout.
 */
package com.miveren.qixin.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.SerializableUserMap;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.adapter.ContactListAdapter;
import com.miveren.qixin.ui.listener.OnContactSelectionChangedListener;
import com.miveren.qixin.ui.widget.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentMembersFragment extends PagerFragment implements
        OnContactSelectionChangedListener {
    private Map<String, UserInfo> selectionMap;
    private RelativeLayout listContainer;
    private ListView listView;
    private TextView noneContactText;
    private QuickAlphabeticBar alphaBar;
    private TextView fastPositionText;
    private ContactListAdapter listAdapter;
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

    private String prompt;
    private String title;
    private List<UserInfo> contactList;


    /**
     * Stores the map under "smap" in the fragment arguments so it is kept when the fragment is
     * re-created. onCreate reads it back under the same key.
     */
    public static DepartmentMembersFragment newInstance(
            SerializableUserMap map) {
        DepartmentMembersFragment f = new DepartmentMembersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("smap", map);
        f.setArguments(bundle);
        return f;
    }

    private OnDepartmentMemberClickListener onDepartmentMemberClickListener;

    public OnDepartmentMemberClickListener getOnDepartmentMemberClickListener() {
        return onDepartmentMemberClickListener;
    }

    public void setOnDepartmentMemberClickListener(
            OnDepartmentMemberClickListener onDepartmentMemberClickListener) {
        this.onDepartmentMemberClickListener = onDepartmentMemberClickListener;
    }

    public interface OnDepartmentMemberClickListener {

        /**
         * Called when a contact is clicked.
         */
        void onDepertmentMemberClicked(UserInfo user);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Resources are read here because they are only reachable once the fragment is attached.
        prompt = getResources().getString(
                AppResources.StringRes.zwbmts);
        title = getResources().getString(
                AppResources.StringRes.bumentongshi);
    }

    @Override
    public void onContactSelectionChanged() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing bundle or map leaves selectionMap null.
            SerializableUserMap smap = (SerializableUserMap) bundle
                    .getSerializable("smap");
            if (null != smap) {
                selectionMap = smap.getMap();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutRes2.fragment_contact_list,
                container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = view.findViewById(AppResources.IdRes2.contacts_list);
        noneContactText = view.findViewById(AppResources.IdRes2.none_contact_prompt);
        // prompt is already set at this point, since onAttach runs before the view is created.
        noneContactText.setText(prompt);

    }


}

/*
 * Shows the draft mails of the default account, read from the mail database, and switches between
 * a browsing mode and an edit mode that has check boxes. initView wires the views and does the
 * first load through selectorDBSetAdapter. In browsing mode a tap opens the compose screen for
 * that row; in edit mode a tap toggles the row's check box. Selection is shared with the adapter's
 * static isSelected map, holders map and isShowCheckBox flag, and tracked here in checkNum and
 * tableIds. editSuccess leaves edit mode, clears the selection and reloads the rows; it runs after
 * deletes, after a long-press move and in onRestart.
 */
package com.miveren.qixin.subapps.rxmail.ui.draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.ui.adapter.RMListAdapter;
import com.miveren.qixin.subapps.rxmail.ui.common.RMBaseListActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.subapps.rxmail.ui.search.RMSearchActivity;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 草稿箱
 */
public class RMDraftListActivity extends RMBaseListActivity implements 
	AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Positions reported for this list are shifted by one, so the item handlers subtract 1 before
	 * indexing list.
	 */
	private XListView listView;
	private TextView selectorTv;
	private RelativeLayout backLayout,selectorLayout,editMailLayout;
	private RelativeLayout successLayout,searchbarLayout;
	private Button editBtn;
	private LinearLayout bottomBar;
	private TextView noMailTv;
	private ImageButton deleteImb;
	/**
	 * Number of checked rows in edit mode; compared with list.size() to pick the select-all label,
	 * and reset to 0 before a batch delete.
	 */
	private int checkNum;
	private RMListAdapter adapter;
	/**
	 * Rows on screen; reassigned by selectorDBSetAdapter and editSuccess, and shrunk in place by
	 * the bottom delete.
	 */
	private List<RMDBMailInfo> list;
	/**
	 * Kept in a field so the dialog's own button listeners can close it.
	 */
	private RFDialog dialogWhite;
	//所有选中的邮件的id集合
    private ArrayList<Integer>tableIds;

    /**
     * Leaves edit mode when the bottom bar is visible: it hides the bar, restores the normal
     * header, slides the search bar back and clears selection flags. It then always queries the
     * database again, hands the rows to the adapter, hides check boxes, empties tableIds and picks
     * the list or the empty text.
     */
    private void editSuccess()
    {
        //如果是展示状态
        if(bottomBar.getVisibility()==View.VISIBLE)
        {
            Animation animation= AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(animation);//底部栏消失

            adapter.notifyDataSetChanged();//刷新list
            successLayout.setVisibility(View.GONE);
            editMailLayout.setVisibility(View.VISIBLE);
            selectorLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            searchbarLayout.setVisibility(View.VISIBLE);
            // Starting at minus the bar's height makes it slide down into its own place over 200
            // ms.
            TranslateAnimation translateAnimation=new TranslateAnimation(0,0,-searchbarLayout.getHeight(),0);//搜索栏从上方出现
            translateAnimation.setDuration(200);
            searchbarLayout.startAnimation(translateAnimation);
            //全选按钮文字
            selectorTv.setText(getResources().getString(AppResources.StringRes.quanxuan));
            int k=list.size();//有几个条目
            // Walks keys 0 through k inclusive, so 3 rows check keys 0, 1, 2 and 3; null keys are
            // skipped and each true key lowers checkNum by one.
            for(int i=0;i<=k;i++)
            {
                if((RMListAdapter.getIsSelected().get(i))!=null)//避免空指针
                {
                    if(RMListAdapter.getIsSelected().get(i))//如果已经选中了
                    {
                        RMListAdapter.getIsSelected().put(i,false);//取消选中
                        checkNum--;//减少一个
                    }

                }
            }
        }
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("folder_id",2);
        params.put("delete_status",0);
        params.put("account_id",RMAccountUtil.getInstance().getDefaultAccountId());
        // This reload filters on folder_id 2, delete_status 0 and the default account id, without
        // the mail_name filter that selectorDBSetAdapter adds.
        list=RMDBMailInfoManager.getInstance(this).getRecordArrayWithSql(params);
        adapter.setList(list);
        // Static flag read by the adapter; "close" hides check boxes, while this class also sets
        // "show" and "closeactivity".
        RMListAdapter.isShowCheckBox ="close";
        // removeAll with the list itself empties it, the same as clear.
        tableIds.removeAll(tableIds);
        adapter.notifyDataSetChanged();

        if(list.size()>0)
        {
            // The adapter is re-attached only when rows exist; with zero rows the view keeps the
            // adapter whose list was just replaced.
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            noMailTv.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
        }else
        {
            noMailTv.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);
        }

        // Only the icon changes; the button stays enabled, and the delete branch in onClick guards
        // on tableIds being non-empty instead.
        deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);//删除按钮设为不可点击
    }
	
	/**
	 * Binds views and sends every click to onClick. It creates tableIds before the first load and
	 * hooks pull-to-refresh through the base class, so a refresh reruns selectorDBSetAdapter and
	 * toggles the empty text.
	 */
	private void initView() {
		backLayout=findViewById(AppResources.IdRes2.rl_back);
		selectorLayout=findViewById(AppResources.IdRes2.rmdraft_selector_rl);
		editMailLayout=findViewById(AppResources.IdRes2.rmdraft_editmail_rl);
		successLayout=findViewById(AppResources.IdRes2.rmdraft_success_rl);
		searchbarLayout=findViewById(AppResources.IdRes2.rmdraftbox_searchbar);
		editBtn=findViewById(AppResources.IdRes2.rmdraft_edit_btn);
		noMailTv=findViewById(AppResources.IdRes2.rmdraft_nomaile);
		bottomBar=findViewById(AppResources.IdRes2.rmdraft_bottom_bar);
		deleteImb=findViewById(AppResources.IdRes2.rmdraft_bottom_delete);
		selectorTv=findViewById(AppResources.IdRes2.rmdraft_selector_tv);
		listView=findViewById(AppResources.IdRes2.listview);
		backLayout.setOnClickListener(this);
		selectorLayout.setOnClickListener(this);
		editMailLayout.setOnClickListener(this);
		successLayout.setOnClickListener(this);
		findViewById(AppResources.IdRes2.rmdraftbox_search_layout).setOnClickListener(this);
		editBtn.setOnClickListener(this);
		deleteImb.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
        // Must exist before any click or editSuccess call, since both read or clear it.
        tableIds=new ArrayList<Integer>();
		selectorDBSetAdapter();
		
		listView.setPullLoadEnable(false);//不允许加载
		listView.setPullRefreshEnable(true);
		
		setXListViewListener(listView, new RMBaseListActivity.NotifyDataSetChanged() {
			
			@Override
			public void updataList() {
				selectorDBSetAdapter();
			}

            @Override
            public void showOrHideTv(boolean isVisible) {


                if(isVisible)
                {
                    noMailTv.setVisibility(View.VISIBLE);
                }else
                {
                    noMailTv.setVisibility(View.GONE);

                }
            }
        }, false);
        // Fades out the empty text when a drag goes down more than 50 pixels. endY is set only on
        // ACTION_UP, so a MOVE compares this gesture's start with where the previous one ended.
        // For example, a start at 200 and a previous end at 300 give 100 > 50 and hide the text.
        listView.setOnTouchListener(new View.OnTouchListener() {
            float startY=0f;
            float endY=0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        startY=event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endY=event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //说明无邮件的提示语显示，并且用户向下拉到一定距离后消失提示语
                        if(noMailTv.getVisibility()==View.VISIBLE)
                        {
                            if(endY-startY>50)
                            {
                                AlphaAnimation alphaAnim=new AlphaAnimation(1,0);
                                alphaAnim.setDuration(500);
                                noMailTv.startAnimation(alphaAnim);
                                noMailTv.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the list view, so scrolling and
                // pull-to-refresh keep working.
                return false;
            }
        });
	}

	/**
	 * Loads non-deleted rows with folder_id 2 for the default account and the current login email,
	 * builds a new adapter in "draft" mode and shows the list or the empty text. With zero rows
	 * the edit button is hidden; otherwise its visibility is left as it was.
	 */
	private void selectorDBSetAdapter() {
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("folder_id",2);
		params.put("delete_status",0);
		params.put("account_id",RMAccountUtil.getInstance().getDefaultAccountId());
		params.put("mail_name", RMAccountUtil.getInstance().getCurrentLoginEmail());
		list = RMDBMailInfoManager.getInstance(this).getRecordArrayWithSql(params);
		// A new adapter on each call replaces the one that editSuccess and onClick use afterwards.
		adapter=new RMListAdapter(RMDraftListActivity.this, list, "draft");
		listView.setAdapter(adapter);
		
		if(list.size()>0)
		{
			listView.setVisibility(View.VISIBLE);
			noMailTv.setVisibility(View.GONE);
		}else
		{
			noMailTv.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void finish() {
		// The static flag is set and pushed to the adapter before the activity closes.
		RMListAdapter.isShowCheckBox="closeactivity";
		adapter.notifyDataSetChanged();
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		
		int id=v.getId();
		if(id==AppResources.IdRes2.rl_back)
		{
			finish();
        }else if(id==AppResources.IdRes2.rmdraft_selector_rl)
        {
            // The choice rests on the label text: only the quanxuan string selects all, and any
            // other text takes the clear branch.
            boolean b=selectorTv.getText().toString().equals(getResources().getString(AppResources.StringRes.quanxuan));
            if (b)//全选
            {
                tableIds.removeAll(tableIds);
                selectorTv.setText(getResources().getString(AppResources.StringRes.rmcanclAllselect));
                // Marks keys 1..size, using i + 1, and collects each row's table id; 3 drafts set
                // keys 1, 2 and 3, and checkNum becomes 3.
                for (int i = 0; i < list.size(); i++) {
                    RMListAdapter.getIsSelected().put(i + 1, true);
                    tableIds.add(list.get(i).getTableId());
                }
                checkNum = list.size();
                deleteImb.setEnabled(true);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_usable);
            } else//取消全选
            {
                selectorTv.setText(getResources().getString(AppResources.StringRes.rmAllselect));
                // Clearing walks the same keys 1..size and lowers checkNum once for each key that
                // was true.
                for (int i = 0; i < list.size(); i++) {
                    if ((RMListAdapter.getIsSelected().get(i + 1))) {
                        RMListAdapter.getIsSelected().put(i + 1, false);
                        checkNum--;
                    }
                }
                tableIds.removeAll(tableIds);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
            }

            // Check boxes stay shown after either branch, so the user remains in edit mode.
            RMListAdapter.isShowCheckBox ="show";
            adapter.resetHolders();//清空hashmap重新设置
            adapter.notifyDataSetChanged();
        }else if(id==AppResources.IdRes2.rmdraft_editmail_rl)
		{
			startActivity(new Intent(this, RMComposeActivity.class));
			overridePendingTransition(AppResources.AnimRes2.slide_bottom_in,AppResources.AnimRes2.alpha_out);
		}else if(id==AppResources.IdRes2.rmdraft_success_rl)//完成
		{
			editSuccess();
		}else if(id==AppResources.IdRes2.rmdraftbox_search_layout)//searchbarlayout
		{
            Intent intent=new Intent(this,RMSearchActivity.class);
			intent.putExtra("from","draft");
			startActivity(intent);
			overridePendingTransition(AppResources.AnimRes2.slide_bottom_in,AppResources.AnimRes2.alpha_out);
		}else if(id==AppResources.IdRes2.rmdraft_edit_btn)
		{
			
			// Enters edit mode only from browsing mode; onItemLongClick makes the same view swaps.
			if(bottomBar.getVisibility()==View.GONE)//如果是不展示状态
			{
				Animation	animation=AnimationUtils.loadAnimation(getApplicationContext(),
					AppResources.AnimRes2.push_bottom_in);
				bottomBar.setVisibility(View.VISIBLE);//设置底部栏出现
				bottomBar.startAnimation(animation);
				RMListAdapter.isShowCheckBox ="show";//展示checkbox
				adapter.notifyDataSetChanged();
				editMailLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
				backLayout.setVisibility(View.GONE);
				selectorLayout.setVisibility(View.VISIBLE);
				searchbarLayout.setVisibility(View.GONE);
			}
		}else if(id==AppResources.IdRes2.rmdraft_bottom_delete)//底部的删除
		{
			if(this.tableIds.size()>0)
			{
				// Selection keys run up to the current list size, so they are cleared before rows
				// are removed from the list.
				for(int i=0;i<=list.size();i++)
				{
					if(RMListAdapter.getIsSelected().get(i)!=null&&RMListAdapter.getIsSelected().get(i))
					{
						RMListAdapter.getIsSelected().put(i,false);
					}
				}
				// Each selected id is deleted from the database and its matching rows are dropped
				// from list, then editSuccess reloads from the database.
				checkNum=0;
				for(Integer intId:this.tableIds)
				{
					RMDBMailInfoManager.getInstance(this).DeleteRecordWithTableId(intId);
					for(int i=0;i<list.size();i++)
					{
						if(list.get(i).getTableId()==intId)//找到要删除的id，并且将bean删除
						{
							list.remove(i);
						}
					}
				}
				editSuccess();
			}else
			{
				RFToast.show(context, getResources().getString(AppResources.StringRes.qingxuanzeyoujian));
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes2.rm_activity_draft_list);
		initView();
		// Hands the list view to the base-class field only after initView has found it.
		mRMListview=listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The mode is read from the visibility of editMailLayout: visible means browsing.
		if(editMailLayout.getVisibility()==View.VISIBLE)//列表界面是普通状态，打开草稿箱
		{
			Intent intent=new Intent(this,RMComposeActivity.class);
			// The position is shifted by one before indexing, so position 1 opens list entry 0.
			intent.putExtra("tableId", list.get(position-1).getTableId());
			startActivity(intent);
			overridePendingTransition(AppResources.AnimRes2.slide_bottom_in,AppResources.AnimRes2.alpha_out);
		}else//列表界面是编辑状态，可以删除
		{
		    int position2= position-1;
		    // holders is keyed by list index, while the check state is stored in isSelected under
		    // the unshifted position, the same i + 1 keys that select-all uses.
		    RMListAdapter.ViewHolder holder= RMListAdapter.holders.get(position2);
		    holder.checkBox.toggle();
		    adapter.notifyDataSetChanged();
            RMListAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
			if (holder.checkBox.isChecked() == true) {
				checkNum++;
				tableIds.add(list.get(position2).getTableId());
			} else {
				checkNum--;
				// Unchecking removes this row's table id from tableIds.
				for(int i=0;i<tableIds.size();i++)
				{
					if(tableIds.get(i)==list.get(position2).getTableId())
					{
						tableIds.remove(i);
					}
				}
			}

            // For example, unchecking the only checked row brings checkNum to 0 and shows the
            // disabled icon.
            if (checkNum > 0)//只要选中过一个，就出现删除按钮
            {
                deleteImb.setEnabled(true);
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_usable);
            }else
            {
                deleteImb.setImageResource(AppResources.DrawableRes2.rm_delete_disabled);
            }
            // With 3 rows, checking all 3 shows the cancel-all label, and any count below 3 shows
            // the select-all label.
            if (checkNum >= list.size()) {
                selectorTv.setText(getResources().getString(AppResources.StringRes.quxiaoquanxuan));
            } else {
                selectorTv.setText(getResources().getString(AppResources.StringRes.quanxuan));
            }
		}
	}

	/**
	 * Enters edit mode if needed, then builds a confirm dialog for the pressed row. Confirming
	 * calls reMoveFloder with 5 for that row's table id and runs editSuccess, which reloads and
	 * leaves edit mode. Returning true consumes the long press, so onItemClick does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(bottomBar.getVisibility()==View.GONE)//普通状态的底部栏不出现
		{
	        Animation	animation=AnimationUtils.loadAnimation(getApplicationContext(),
					AppResources.AnimRes2.push_bottom_in);
			bottomBar.setVisibility(View.VISIBLE);//设置底部栏出现
			bottomBar.startAnimation(animation);
			RMListAdapter.isShowCheckBox="show";//展示checkbox
            adapter.notifyDataSetChanged();
            editMailLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            selectorLayout.setVisibility(View.VISIBLE);
            searchbarLayout.setVisibility(View.GONE);
        }
		// Captured as final so the dialog's confirm listener can reach the pressed row.
		final RMDBMailInfo mailInfo=list.get(position-1);
		dialogWhite = new RFDialog(this)
		.setContent(getResources().getString(AppResources.StringRes.qdscgyj)).setLeftButton(getResources().getString(AppResources.StringRes.queding),new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//移出草稿箱
				RMDBMailInfoManager.getInstance(RMDraftListActivity.this).reMoveFloder(mailInfo.getTableId(),5);
				editSuccess();
				dialogWhite.close();
			}
		}).setRightButton(getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogWhite.close();
			}
		});
		return true;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads after returning from the compose or search screens and leaves edit mode if it
		// was active.
		editSuccess();
	}

}

/*
 * Lists questionnaires page by page: startLoadData runs on the base class's loader thread, fetches
 * a page through PaperEngine, parses the JSON body into Paper objects and hands them to addData,
 * posting every view change to the main thread. The page requested is the static paperNumber,
 * which load-more and refresh adjust and a failed request rolls back; the pageNow and LastFeedId
 * arguments are not used. Each response also carries the base address that onItemClick combines
 * with the user id and questionnaire id to open the chosen questionnaire as a web page.
 */
package com.miveren.qixin.subapps.paper;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.HttpResult2;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperActivity extends PagerBaseListActivity<Paper> implements View.OnClickListener, AdapterView.OnItemClickListener {
    RelativeLayout paperActivityHintLayout;
    /**
     * Static, so shared by every instance; onDestroy puts it back to 1.
     */
    public static int paperNumber = 1;
    private List<Paper> papers;
    private String subappTitle = "";
    /**
     * Taken from the "url" field of the latest response that had a list; until then item clicks
     * build on an empty base.
     */
    private String urlStr = "";

    public PaperActivity() {
    }

    protected ITCommunityBaseAdapter<Paper> createAdapter(List<Paper> paper) {
        return new PaperAdapter(this, paper);
    }

    public void onClick(View v) {
        this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.paperActivityHintLayout = this.findViewById(AppResources.IdRes2.paper_activity_hint_rl);
        this.findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        this.listView.setOnItemClickListener(this);
        // getStringExtra yields null when the launching intent has no "subappTitle" extra.
        subappTitle = getIntent().getStringExtra("subappTitle");

    }

    protected void onDestroy() {
        paperNumber = 1;
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Log.i("tag", this.urlStr + "----------");
        String url;
        // The row position is shifted by one before indexing beanList, so position 1 opens
        // beanList.get(0); the result reads
        // <urlStr>?jid=<userId>&questionnaire_id=<paperId>&device_type=<type>.
        url = this.urlStr + "?jid=" + RuixinManagerLocator.getInstance().getAccountInterface().userId() + "&questionnaire_id=" + this.beanList.get(arg2 - 1).getPaperId() + "&device_type=" + DeviceUtils.getDeviceType();
        Bundle bundle = new Bundle();
        bundle.putString("path", url);
        bundle.putString("subappTitle", subappTitle);
        WebLauncher.openPage(this, bundle);
    }

    protected void setContentView() {
        this.setContentView(AppResources.LayoutRes2.paper_activity_main);
    }

    protected void startLoadData(int pageNow, int LastFeedId) {
        // A fresh list per call, so one page's parsed items never mix with the previous page's.
        this.papers = new ArrayList();
        final HttpResult2 ssr = PaperEngine.getPaperList(paperNumber, this.pageSize);
        if (ssr != null && ssr.isSuccess()) {
            this.handler.post(new Runnable() {
                public void run() {
                    // Closing the dialog also clears isRefreshing, so the next load can start even
                    // when parsing below returns early.
                    PaperActivity.this.closeProgressDialog();
                    PaperActivity.this.onStopRefreshOrLoad();
                }
            });

            try {
                String result = ssr.getBody();
                JSONObject jsonObject = new JSONObject(result);
                // A body without result_data, or below without list, ends the load with a toast
                // and adds nothing; the page counter is not rolled back in these cases.
                if (!jsonObject.has("result_data")) {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            RFToast.show(PaperActivity.this, PaperActivity.this.getResources().getString(AppResources.StringRes.dbqzwsj));
                        }
                    });
                    return;
                }

                JSONObject result_data = new JSONObject(jsonObject.opt("result_data").toString());
                if (!result_data.has("list")) {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            RFToast.show(PaperActivity.this, PaperActivity.this.getResources().getString(AppResources.StringRes.dbqzwsj));
                        }
                    });
                    return;
                }
                JSONArray jsonArray = result_data.optJSONArray("list");
                //得到地址，然后进行访问
                urlStr = result_data.optString("url");

                this.jsonArrayToPapers(jsonArray);

                if (this.papers.size() > 0) {
                    // Goes through addData, which advances currPage and appends on the main
                    // thread.
                    super.addData(this.papers);
                    this.handler.post(new Runnable() {
                        public void run() {
                            PaperActivity.this.paperActivityHintLayout.setVisibility(View.GONE);
                            PaperActivity.this.onStopRefreshOrLoad();
                        }
                    });
                    // Fewer than 10 items turns pull-to-load off: 9 items stop further paging,
                    // while 10 or more keep it on.
                    if (this.papers.size() < 10) {
                        this.handler.post(new Runnable() {
                            public void run() {
                                PaperActivity.this.listView.setPullLoadEnable(false);
                            }
                        });
                    } else {
                        this.handler.post(new Runnable() {
                            public void run() {
                                PaperActivity.this.listView.setPullLoadEnable(true);
                            }
                        });
                    }
                } else {
                    // An empty page shows the hint layout and leaves beanList unchanged.
                    this.handler.post(new Runnable() {
                        public void run() {
                            PaperActivity.this.paperActivityHintLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        } else {
            this.handler.post(new Runnable() {
                public void run() {
                    RFToast.show(PaperActivity.this, PaperActivity.this.getResources().getString(AppResources.StringRes.wlqqsbqjcwl));
                    PaperActivity.this.closeProgressDialog();
                }
            });
            // Undoes the increment from onLoadMore so the next load-more asks for the same page; a
            // failed first load leaves 0, and the next load-more then asks for page 1.
            --paperNumber;
        }

    }

    private void jsonArrayToPapers(JSONArray jsonArray) {
        try {
            // The opt getters fill missing keys with defaults: empty strings, false or 0.
            for(int i = 0; i < jsonArray.length(); ++i) {
                Paper paper = new Paper();
                paper.setStartTime(jsonArray.getJSONObject(i).optString("start_time"));
                paper.setCreateTime(jsonArray.getJSONObject(i).optString("create_time"));
                paper.setCreateUser(jsonArray.getJSONObject(i).optString("create_user_id"));
                paper.setPaperName(jsonArray.getJSONObject(i).optString("questionnaire_name"));
                paper.setPaperId(jsonArray.getJSONObject(i).optString("questionnaire_id"));
                paper.setHandUp(jsonArray.getJSONObject(i).optBoolean("isHandUp"));
                paper.setUpdateTime(jsonArray.getJSONObject(i).optString("last_update_time"));
                paper.setDescription(jsonArray.getJSONObject(i).optString("description"));
                paper.setAllow(jsonArray.getJSONObject(i).optBoolean("isAllow"));
                paper.setUnapproval(jsonArray.getJSONObject(i).optString("unapproval"));
                paper.setState(jsonArray.getJSONObject(i).optInt("status"));
                paper.setApprovalStart(jsonArray.getJSONObject(i).optBoolean("approvalStart"));
                paper.setOrg(jsonArray.getJSONObject(i).optString("org"));
                paper.setEndTime(jsonArray.getJSONObject(i).optString("end_time"));
                paper.setType(jsonArray.getJSONObject(i).optInt("isRealname"));
                paper.setUpdateUser(jsonArray.getJSONObject(i).optString("last_update_user_id"));
                paper.setQuestionnaireType(jsonArray.getJSONObject(i).optString("questionnaire_type"));
                this.papers.add(paper);
            }
        } catch (JSONException e) {
            // An element that is not a JSON object stops the loop; papers added before it are
            // kept.
            LogUtils.logException(e);
        }

    }
}

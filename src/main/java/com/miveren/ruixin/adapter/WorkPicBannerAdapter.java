package com.miveren.ruixin.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class WorkPicBannerAdapter extends RecyclerView.Adapter<WorkPicBannerAdapter.ViewHolder2>{

    private Activity activity;
    private List<String> pics;
    private RXCommandManager commandManager;

    public WorkPicBannerAdapter(List<String> pics,Activity activity){
        this.pics = pics;
        this.activity = activity;
        initCommandManager();
    }

    /**
     * 初始化事件处理类
     */
    protected void initCommandManager() {
        RXMenuHandler menuHandler = new RXMenuHandler(activity, null, null, null);
        commandManager = new RXCommandManager(activity, menuHandler);
        // 注册自定义交互指令
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder2 holder, int position) {
        if(pics.size() <= 1){
            // 只有一张图
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.picView.getLayoutParams();
            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        }else{
            // 多张图
            float width = (activity.getResources().getDisplayMetrics().widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics()));
            if(position == 0){
                // 第一张图
                RecyclerView.LayoutParams params  = (RecyclerView.LayoutParams) holder.picView.getLayoutParams();
                params.width = (int) width;
                params.height = params.width * 450 / 1120;
                holder.picView.setLayoutParams(params);
            }else{
                // 非第一张图尺寸保持与第一张图一致
                RecyclerView.LayoutParams params  = (RecyclerView.LayoutParams) holder.picView.getLayoutParams();
                params.width = (int) width;
                params.height = params.width * 450 / 1120;
                params.leftMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
                if(position == pics.size() - 1){
                    params.rightMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
                }
                holder.picView.setLayoutParams(params);
            }
        }
        holder.picView.setImageURI(JSON.parseObject(pics.get(position)).getString("url"));
        holder.picView.setOnClickListener(view -> {

            String actionContent = JSON.parseObject(pics.get(position)).getString("action_content");
            if(StringUtils.isNotEmpty(actionContent)){
                try{
                    JSONObject jsonObject = new JSONObject(actionContent);
                    RuixinInteractiveBean bean = RXInteractiveConvert.parseJsonObjecToBean(jsonObject);
                    if (commandManager != null) {
                        commandManager.execute(bean);
                    }
                }catch (Exception e){
                    LogUtils.e(e);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return pics == null ? 0 : pics.size();
    }

    @NonNull
    @Override
    public ViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_pic,parent,false);
        return new ViewHolder2(view);
    }

    class ViewHolder2 extends RecyclerView.ViewHolder{

        SimpleDraweeView picView;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic);
        }
    }
}

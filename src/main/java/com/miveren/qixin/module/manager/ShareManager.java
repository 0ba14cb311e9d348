/*
 * Opens the share screen for an account, a local file, an image, text or a web link. Each share
 * method stores the share type and the caller's Context in static fields. It then builds an
 * explicit Intent carrying "accountjid" and "sharetype" extras plus a payload and starts the
 * activity. Afterwards, getShareType and getContext read back whatever the most recent call
 * stored, so each call overwrites the previous one. shareToAccount resolves its target activity
 * through an ARouter route. The other methods target ShareActivity directly. Any exception is
 * logged and swallowed, so a failed share simply starts nothing.
 */
package com.miveren.qixin.module.manager;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.ui.activity.ShareActivity;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {
    /**
     * Callback contract that carries an account id, a path and a share type back to its
     * implementer.
     */
    public interface ShareIntentCallback{
        public void intentFinish(String accountJid,String path,int shareType);

    }
    /**
     * Created eagerly, so the null check in getInstance does not normally create anything.
     */
    private static ShareManager instance=new ShareManager();
    /**
     * Holds the most recent caller's Context until the next share call replaces it.
     */
    private static Context context;
    /**
     * Stays 0 until the first share call sets it.
     */
    private static int shareType=0;
    public static ShareManager getInstance() {
        if(instance==null){
            instance=new ShareManager();
        }
        return instance;
    }
    public static void shareToAccount(Context context,String accountjid){
        try {
            shareType= RuiXinEnum.FileType.FILE_TYPE_SHARE.getValue();
            ShareManager.context=context;
            com.alibaba.android.arouter.facade.Postcard result = com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getSharePath());
            // completion resolves the route so that getDestination below returns the target
            // activity class.
            LogisticsCenter.completion(result);

            Class clazz=result.getDestination();
            Intent intent = new Intent();
            intent.setClass(ShareManager.context, clazz);
            // Only this path passes a real account id; the other methods use a marker string such
            // as "file", "image", "text" or "link" instead.
            intent.putExtra("accountjid",accountjid);
            intent.putExtra("sharetype",shareType);
            ShareManager.context.startActivity(intent);

        }catch (Exception e){
            LogUtils.error(e);
        }
    }

    public static void shareLocalFile(Context context, Map<String,Object> fileInfo){
        try{
            shareType= RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE.getValue();
            ShareManager.context=context;
            Intent intent = new Intent();
            intent.setClass(ShareManager.context, ShareActivity.class);
            // The cast requires the map to be a HashMap. Any other Map type throws here, which is
            // logged, and no activity starts.
            HashMap<String,Object> bean=(HashMap<String, Object>) fileInfo;
            intent.putExtra("sharebean",bean);
            intent.putExtra("accountjid","file");
            intent.putExtra("sharetype",shareType);
            ShareManager.context.startActivity(intent);

        }catch (Exception e){
            LogUtils.error(e);
        }
    }

    public static void shareImage(Context context,String imagePath){
        try{
            shareType= RuiXinEnum.FileType.FILE_TYPE_IMAGE.getValue();
            ShareManager.context=context;
            Intent intent = new Intent();
            intent.setClass(ShareManager.context, ShareActivity.class);
            intent.putExtra("path",imagePath);
            intent.putExtra("accountjid","image");
            intent.putExtra("sharetype",shareType);
            ShareManager.context.startActivity(intent);

        }catch (Exception e){
            LogUtils.error(e);
        }
    }
    public static void shareText(Context context,String text){
        try{
            shareType= RuiXinEnum.FileType.FILE_TYPE_TEXT.getValue();
            ShareManager.context=context;
            Intent intent = new Intent();
            intent.setClass(ShareManager.context, ShareActivity.class);
            // For text shares, the text itself travels under the "path" extra.
            intent.putExtra("path",text);
            intent.putExtra("accountjid","text");
            intent.putExtra("sharetype",shareType);
            ShareManager.context.startActivity(intent);

        }catch (Exception e){
            LogUtils.error(e);
        }
    }
    public int getShareType(){
        // Reads the static field, so it returns the type set by the last share call on any caller.
        return this.shareType;
    }
    public Context getContext() {
        return context;
    }

    /**
     * 分享web链接
     * @param context
     * @param map webLinkBundle
     */
    public void shareLink(Context context, Map<String,Object> map) {
        // Unlike the other share methods, this is an instance method, so it is reached through
        // getInstance().
        try {
            shareType = RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue();
            ShareManager.context = context;
            Intent intent = new Intent();
            intent.setClass(ShareManager.context, ShareActivity.class);
            // As in shareLocalFile, a map that is not a HashMap fails the cast and nothing is
            // shared.
            HashMap<String, Object> bean = (HashMap<String, Object>) map;
            intent.putExtra("sharebean", bean);
            intent.putExtra("accountjid", "link");
            intent.putExtra("sharetype", shareType);
            ShareManager.context.startActivity(intent);

        } catch (Exception e) {
            LogUtils.error(e);
        }
    }
}

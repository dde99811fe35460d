/*
 * Looks up users and groups in the local xUtils database to fill avatar and nickname views. User
 * lookups only read the local UserInfo table and fall back to an empty avatar URL or a fixed
 * nickname. Group avatars read the local GroupInfo table first and, when no portrait is stored,
 * call getGroup, which fetches the group from the server, shows its portrait and saves or updates
 * a local row.
 */
package com.quaviza.android.doubang.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.request.GroupRequest;
import com.quaviza.android.doubang.response.GroupDetailResponse;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class EaseAsiaUserUtils {

    /**
     * 根据userid获取用户的详情
     * @param userId 环信id
     * @return 返回usrinfo对象
     */
    public static UserInfo getUserInfo(String userId){
        DbManager dbManager = x.getDb(QuaviZaApplication.getDaoConfig());
        UserInfo userInfo = null;
        try {
            // findById matches on the UserInfo primary key; the result is null both when no row
            // matches and when a DbException is caught.
            userInfo = dbManager.findById(UserInfo.class, userId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return  userInfo;
    }

    /**
     * 根据groupId获取群组的详情
     * @param groupId 群聊id
     * @return 返回GroupInfo对象
     */
    public static GroupInfo getGroupInfo(String groupId){
        DbManager dbManager = x.getDb(QuaviZaApplication.getDaoConfig());
        GroupInfo groupInfo = null;
        try {
            // Matches on the hxGroupId column and takes the first row, so if several rows share
            // that value only one is used; null on no match or on a DbException.
            groupInfo = dbManager.selector(GroupInfo.class).where("hxGroupId","=",groupId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return  groupInfo;
    }

    /**
     * 通过userid找到头像,在用户表中找，找到了显示，找不到显示默认头像
     * @param context 上下文
     * @param username 环信id
     * @param imageView 控件
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView){
        UserInfo userInfo = EaseAsiaUserUtils.getUserInfo(username);
        if (userInfo!=null && userInfo.getPortrait() != null){
            XutilsGetUtils.display(context,userInfo.getPortrait(),imageView);
        }else {
            // With no stored user or no portrait, an empty URL is handed to display, which decides
            // the image shown.
            XutilsGetUtils.display(context,"",imageView);
        }

    }
    /**
     * 通过groupId找到头像,先在群组表中找，找到了显示，找不到到服务器上去找
     * @param context 上下文
     * @param groupId 群聊id
     * @param imageView 控件
     */
    public static void setGroupAvatar(Context context, String groupId, ImageView imageView){
        GroupInfo groupInfo =  EaseAsiaUserUtils.getGroupInfo(groupId);
        if (groupInfo!=null && groupInfo.getPortrait() != null){
            XutilsGetUtils.displayGroup(context,groupInfo.getPortrait(),imageView);
        }else {
            // A group without a stored portrait triggers a server request on each call, since
            // nothing is saved until that request succeeds.
            getGroup(context,groupId,imageView);
        }

    }

    /**
     * 到服务器拉取群组数据
     * @param context 上下文
     * @param groupId 群聊id
     * @param imageView 控件
     */
    public static void getGroup(final Context context, String groupId, final ImageView imageView){
        final Gson gson = new Gson();
        HttpUtils http = new HttpUtils();
        StringBuffer mUrl = new StringBuffer();
        mUrl.append("https://api.app.example/");
        mUrl.append("chatGroup/getChatGroupDetails.action");
        final GroupRequest mGroupRequest = new GroupRequest();
        mGroupRequest.setHxGroupId(groupId);
        // The user id is sent only when someone is logged in; otherwise the request carries just
        // the group id.
        if (QuaviZaApplication.isLogin()){
            mGroupRequest.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        http.postForBody(mUrl.toString(), gson.toJson(mGroupRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    GroupDetailResponse groupDetailResponse = gson.fromJson(result, GroupDetailResponse.class);
                    if (groupDetailResponse.getStatusCode().equals("200")) {

                        DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
                        // Shows the portrait before saving, so the image appears even if the
                        // database write then fails.
                        XutilsGetUtils.displayGroup(context,groupDetailResponse.getChatGroupDetails().getPortrait(),imageView);
                        //先数据库查找群组有木有，有就更新数据，没有就添加到群组表里面去
                        try {
                            // Looks up by the id field of the returned details, while getGroupInfo
                            // searches by hxGroupId, so the two lookups use different keys.
                            GroupInfo savedGroup = db.findById(GroupInfo.class,groupDetailResponse.getChatGroupDetails().getId());
                            // Chooses update or save by whether a row with that id exists, so
                            // repeated fetches do not add duplicate rows.
                            if (savedGroup!=null){
                                // 有的话更新群组数据
                                db.update(groupDetailResponse.getChatGroupDetails());
                            }else {
                                db.save(groupDetailResponse.getChatGroupDetails());
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context,groupDetailResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    Log.e("msg","onResponse: "+result);

                } catch (Exception e) {
                    // Any parse or display error, such as a reply that is not valid JSON, ends
                    // here with a generic network message rather than a crash.
                    e.printStackTrace();
                    Toast.makeText(context,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure only shows the message; the ImageView is left as it was.
                Toast.makeText(context,"网络不稳，稍后再尝试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置用户昵称
     */
    public static void setUserNick(String username,TextView textView){
        // A null TextView makes this a no-op and skips the database read.
        if(textView != null){
            UserInfo userInfo = EaseAsiaUserUtils.getUserInfo(username);
            if (userInfo!=null && userInfo.getUserName() != null){
                textView.setText(userInfo.getUserName());
            }else {
                // Shown when the user has no local row or its name is null.
                textView.setText("新朋友");
            }
        }        
    }
}

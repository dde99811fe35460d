/*
 * Renders groups in the same item_group row as GroupAdapter, with the same keyword highlighting,
 * ten-character description cut and role icons, but also offers a join button and sends the join
 * request itself. The button shows unless the group's myGroup value is non-empty. A tap sends the
 * current user's id, the group id and hxGroupId as JSON to the joinChatGroup action. On status
 * code "200" it shows a toast and posts a GroupRefreshEvent on the default EventBus; the row
 * itself is left unchanged. Portraits have no click action here.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.event.GroupRefreshEvent;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.request.AddGroupRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupOtherAdapter extends BaseAdapter {
    
    /**
     * The constructor's list is held as is, so refreshAdapter and loadMoreAdapter change the
     * caller's list.
     */
    private List<GroupInfo> mList;
    private LayoutInflater mInflater;
    private Context mContext = null;

    private String searchStr = "";
    /**
     * One Gson instance both encodes the join request and decodes its response.
     */
    private Gson gson;

    public GroupOtherAdapter(Context mContext, List<GroupInfo> mList) {
        super();
        this.mList = mList;
        this.mContext = mContext;
        gson = new Gson();
        mInflater = LayoutInflater.from(mContext);
    }

    public void setSearchStr(String searchStr){
        this.searchStr = searchStr;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GroupInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**刷新*/
    public void refreshAdapter(List<GroupInfo> list) {
        // Copying first keeps the rows if the caller passes the same list object that mList holds,
        // since clear() would otherwise empty the source before addAll.
        List<GroupInfo> copy = new ArrayList<>();
        copy.addAll(list);
        this.mList.clear();
        this.mList.addAll(copy);
        notifyDataSetChanged();
    }

    /**加载更多 不去刷新数据源*/
    public void loadMoreAdapter(List<GroupInfo> list) {
        // Appends to the current rows without checking for groups already present.
        this.mList.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_group, parent, false);
            holder.mIv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.mGroup_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.mIv_putong = (ImageView) convertView.findViewById(R.id.iv_putong);
            holder.mIv_guanliyuan = (ImageView) convertView.findViewById(R.id.iv_guanliyuan);
            holder.mTv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.mTv_group_add = (TextView) convertView.findViewById(R.id.tv_group_add);
            holder.mTv_jieshao= (TextView) convertView.findViewById(R.id.tv_jieshao);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupInfo mGroupInfo = mList.get(position);

        //头像
        XutilsGetUtils.displayGroup(mContext,mGroupInfo.getPortrait(),holder.mIv_image);

        // A null or empty keyword shows plain text; otherwise both lines are passed through
        // TextUtil.setKeyWordColor.
        if (searchStr == null || searchStr.equals("")){
            holder.mGroup_name.setText(""+mGroupInfo.getGroupName());
            holder.mTv_type.setText(mGroupInfo.getName()+"-"+mGroupInfo.getCname());

        }else {
            holder.mGroup_name.setText(TextUtil.setKeyWordColor(mContext, "" + mGroupInfo.getGroupName(), searchStr));
            holder.mTv_type.setText(TextUtil.setKeyWordColor(mContext, mGroupInfo.getName() + "-" + mGroupInfo.getCname(), searchStr));

        }

        String describe = mGroupInfo.getDescribe();
        // Same cut as in GroupAdapter: a 15-character description shows its first 10 characters
        // followed by "...", and one of 10 or fewer characters is left whole.
        if (mGroupInfo.getDescribe().length() > 10){
            describe =  mGroupInfo.getDescribe().substring(0,10)+"...";
        }

        holder.mTv_jieshao.setText(""+describe);
        holder.mTv_num.setText(""+mGroupInfo.getCoun());
        // Shown by default and hidden below only when myGroup says so; setting it on every bind
        // also resets a recycled row.
        holder.mTv_group_add.setVisibility(View.VISIBLE);

        if (mGroupInfo.getCreatUserId().equals(QuaviZaApplication.getUserInfo().getId())){
            holder.mIv_putong.setVisibility(View.GONE);
            holder.mIv_guanliyuan.setVisibility(View.VISIBLE);
        }else {
            holder.mIv_putong.setVisibility(View.VISIBLE);
            holder.mIv_guanliyuan.setVisibility(View.GONE);
        }
        // A null myGroup leaves the button visible from the line above, an empty string also shows
        // it, and any other value, such as "1", hides it.
        if (mGroupInfo.getMyGroup() != null){
            if (!"".equals(mGroupInfo.getMyGroup())){
                holder.mTv_group_add.setVisibility(View.GONE);
            }else {
                holder.mTv_group_add.setVisibility(View.VISIBLE);
            }
        }

        // Reset on each bind so a recycled row joins the group it now shows; the request carries a
        // one-element user list holding only the logged-in user's id.
        holder.mTv_group_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> userIds = new ArrayList<>();
                userIds.add(QuaviZaApplication.getUserInfo().getId());
                addGroups(userIds, mGroupInfo.getId(), mGroupInfo.getHxGroupId());
            }
        });

        return convertView;
    }

    /**
     * Builds the endpoint from a fixed base and the joinChatGroup action path, then posts an
     * AddGroupRequest serialized by Gson; the outcome is reported only through toasts and the
     * refresh event.
     */
    public void addGroups(List<String> userIds, String mGroupId, String mHxGroupId){

        HttpUtils http = new HttpUtils();
        StringBuffer url = new StringBuffer();
        url.append("https://api.example/");
        url.append("chatGroup/joinChatGroup.action");

        AddGroupRequest mAddGroupRequest = new AddGroupRequest();
        mAddGroupRequest.setId(mGroupId);
        mAddGroupRequest.setHxGroupId(mHxGroupId);
        mAddGroupRequest.setUserIds(userIds);

        http.postForBody(url.toString(), gson.toJson(mAddGroupRequest), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    BaseResponse response = gson.fromJson(result, BaseResponse.class);
                    // A response that is not valid JSON, parses to null or lacks a status code
                    // throws here and lands in the catch block, which shows the generic network
                    // toast.
                    if (response.getStatusCode().equals("200")){
                        Toast.makeText(mContext, "成功加入，现在请和农友们一起沟通交流吧！", Toast.LENGTH_SHORT).show();
                        // The joined row is not updated here; only code subscribed to
                        // GroupRefreshEvent on the default EventBus can react to the join.
                        EventBus.getDefault().post(new GroupRefreshEvent(""));

                    }else {
                        // Any status other than "200" shows the server's message text as is.
                        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    // Logs the raw response body at error level for every parsed response, whether
                    // it succeeded or not.
                    Log.e("msg", "onResponse: "+result);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String result) {
                // Transport failures get the same toast as an unreadable response, and nothing is
                // retried.
                Toast.makeText(mContext, "网络不稳，稍后再尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    class ViewHolder {
        private ImageView mIv_image;
        private TextView mGroup_name;
        private TextView mTv_type;
        private ImageView mIv_putong;
        private ImageView mIv_guanliyuan;
        private TextView mTv_num;
        private TextView mTv_group_add;
        private TextView mTv_jieshao;
    }
}

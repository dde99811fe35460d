/*
 * Adapts a list of question entries into rows for an Android list view, recycling row views
 * through a tag-held holder. Each row shows an avatar, an optional pinned marker, the question
 * text, its category pair, a relative time, an optional adopted marker and a count. When a search
 * string is set, the text and category are passed through a keyword-highlighting helper. Callers
 * either replace the contents with refreshAdapter or append with loadMoreAdapter, and both notify
 * the view afterwards.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.utils.TextUtil;
import com.quaviza.android.doubang.utils.TimeUtil;
import com.quaviza.android.doubang.utils.XutilsGetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 ：问题列表的适配器
 */
public class QuestionListAdapter extends BaseAdapter {
    /**
     * Holds the caller's own list object, so refreshAdapter and loadMoreAdapter change that same
     * list in place.
     */
    private List<QuestionListEntity> mList;
    private Context context = null;
    private LayoutInflater mInflater;
    private Gson gson;
    /**
     * An empty string or null means no search, so rows show plain text; set it before the view
     * redraws.
     */
    private String searchStr = "";

    @Override
    public int getCount() {
        return mList.size();
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public QuestionListAdapter(Context context, List<QuestionListEntity> list) {
        super();
        this.mList = list;
        this.context = context;
        gson = new Gson();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public QuestionListEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items are inserted or removed.
        return position;
    }

    /**
     * 刷新 替换listview数据
     */
    public void refreshAdapter(List<QuestionListEntity> mList) {
        // The incoming list is copied before clearing because it may be this same list object;
        // clearing first would then leave nothing to re-add.
        List<QuestionListEntity> copy = new ArrayList<QuestionListEntity>();
        copy.addAll(mList);
        this.mList.clear();
        this.mList.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * 加载更多 改变listview数据
     */
    public void loadMoreAdapter(List<QuestionListEntity> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views cached in a holder only when no recycled view is
        // offered; otherwise the holder comes back from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_question_list, parent, false);
            holder.mIv_headp = (ImageView) convertView.findViewById(R.id.iv_headp);
            holder.mTv_usertitle = (TextView) convertView.findViewById(R.id.tv_usertitle);
            holder.mIv_zhiding = (ImageView) convertView.findViewById(R.id.iv_zhiding);
            holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.mIv_zhuangtai = (ImageView) convertView.findViewById(R.id.iv_zhuangtai);
            holder.mZhuangtia = (TextView) convertView.findViewById(R.id.zhuangtia);
            holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mIv_caina = (ImageView) convertView.findViewById(R.id.iv_caina);
            holder.mTv_caina = (TextView) convertView.findViewById(R.id.tv_caina);
            holder.mTv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionListEntity mQuestionListEntity = mList.get(position);
        // 设置头像
        XutilsGetUtils.display(context, mQuestionListEntity.getPortrait(), holder.mIv_headp);
        // 判断是否置顶
        if (mQuestionListEntity.getTop() != null && mQuestionListEntity.getTop().equals("1")) {
            holder.mIv_zhiding.setVisibility(View.VISIBLE);
        } else {
            // Hiding is set explicitly because a recycled row may still show the marker from an
            // earlier item.
            holder.mIv_zhiding.setVisibility(View.GONE);
        }
        // A non-empty search string switches the title and category to highlighted text; an empty
        // or missing question text gives an empty title.
        if (searchStr != null && !searchStr.equals("")) {
            if (mQuestionListEntity.getContent() != null && !mQuestionListEntity.getContent().equals("")) {
                holder.mTv_usertitle.setText(TextUtil.setKeyWordColor(context, mQuestionListEntity.getContent(), searchStr));
            } else {
                holder.mTv_usertitle.setText("");
            }
            // The category reads as the two names joined by a dash, for example "A" and "B" give
            // "A-B".
            String typeName = mQuestionListEntity.getName() + "-" + mQuestionListEntity.getCname();
            if (typeName != null && !typeName.equals("")) {
                holder.mTv_type.setText(TextUtil.setKeyWordColor(context, typeName, searchStr));
            } else {
                holder.mTv_type.setText("");
            }
        } else {
            // 设置标题
            holder.mTv_usertitle.setText(mQuestionListEntity.getContent());
            // 处理大类和小类的标题
            holder.mTv_type.setText(mQuestionListEntity.getName() + "-" + mQuestionListEntity.getCname());
        }
        //时间更新为距离现在多长时间
        holder.mTv_time.setText(TimeUtil.timeLogicForString(mQuestionListEntity.getCreatTime()));
        // 处理采纳的隐藏显示
        if (mQuestionListEntity.getAdopt() != null && mQuestionListEntity.getAdopt().equals("1")) {
            holder.mIv_caina.setVisibility(View.VISIBLE);
            holder.mTv_caina.setVisibility(View.VISIBLE);
        } else {
            holder.mIv_caina.setVisibility(View.GONE);
            holder.mTv_caina.setVisibility(View.GONE);
        }

        // Appending an empty string turns the count into text before it is set.
        holder.mTv_pinglun.setText(mQuestionListEntity.getCoun() + "");
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        /**
         * 左边头像
         */
        private ImageView mIv_headp;
        /**
         * 问题标题
         */
        private TextView mTv_usertitle;
        /**
         * 问题后面的置顶图片
         */
        private ImageView mIv_zhiding;
        /**
         * 标题下面的小类
         */
        private TextView mTv_type;
        /**
         * 状态的图片
         */
        private ImageView mIv_zhuangtai;
        /**
         * 状态的文字
         */
        private TextView mZhuangtia;
        /**
         * 右边的时间
         */
        private TextView mTv_time;
        /**
         * 采纳图片
         */
        private ImageView mIv_caina;
        /**
         * 采纳文字
         */
        private TextView mTv_caina;
        /**
         * 右下角评论数
         */
        private TextView mTv_pinglun;
    }
}

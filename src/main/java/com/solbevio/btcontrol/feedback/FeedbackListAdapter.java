/*
 * Turns a list of feedback entries into display rows for the question list and tracks which
 * entries carried a new-reply flag. setFeedbacks stores the list and rebuilds the rows, and
 * getView then reads the prebuilt row at each position. Each row shows the question with its time
 * and, when replies exist, the first reply with its time, plus a dot if the reply is new. During
 * the rebuild, entries with the flag have it cleared in memory and are collected in unreadReplies
 * for the caller to persist.
 */
package com.solbevio.btcontrol.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.FeedbackEntity;
import com.solbevio.mode.FeedbackReplyEntity;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends BaseAdapter
{

    private Context context;

    private ArrayList<FeedbackEntity> feedbacks;

    /**
     * Holds one row per feedback entry in the same order, so getView's position indexes both
     * lists.
     */
    private ArrayList<QuestionRow> rows = new ArrayList<QuestionRow>();

    private List<FeedbackEntity> unreadReplies = new ArrayList<FeedbackEntity>();

    public FeedbackListAdapter(Context context)
    {
        this.context = context;
    }

    private void buildRows()
    {
        // Null or empty input returns before clearing, which leaves earlier rows in place;
        // getCount then reports 0, so those rows are not shown.
        if (feedbacks == null || feedbacks.isEmpty()) return;
        rows.clear();
        unreadReplies.clear();
        for (FeedbackEntity entity : feedbacks)
        {
            QuestionRow row = new QuestionRow();
            row.time = DateUtil.formatTime(entity.getTs(), context.getString(R.string.myQuestionTimeFormat1));
            row.content = entity.getContent().trim();
            // A reply value of 1 marks a new reply. The flag is read before it is reset below, so
            // this row still shows the dot.
            row.hasNewReply = entity.getReply() == 1;

            if (row.hasNewReply)
            {
                // Resetting the flag to 0 and collecting the entity lets a later save mark the
                // reply as read.
                entity.setReply(0);
                unreadReplies.add(entity);
            }

            List<FeedbackReplyEntity> replies = entity.getReplies();
            if (replies != null && !replies.isEmpty())
            {
                row.hasReplies = true;
                row.status = entity.getStatus();
                // Only the reply at index 0 is shown.
                FeedbackReplyEntity reply = replies.get(0);
                row.replyTime = DateUtil.formatTime(reply.getTs(), context.getString(R.string.myQuestionTimeFormat2));
                row.replyContent = reply.getContent().trim();
            }
            rows.add(row);
        }
    }

    public List<FeedbackEntity> getUnreadReplies()
    {
        return unreadReplies;
    }

    public void setFeedbacks(ArrayList<FeedbackEntity> list)
    {
        this.feedbacks = list;
        buildRows();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Counts the source list, which matches rows after every full rebuild; in the early-return
        // case the count is 0.
        return feedbacks == null ? 0 : feedbacks.size();
    }

    @Override
    public Object getItem(int position)
    {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    private class QuestionHolder
    {
        ImageView imagePoint;
        CustomTextView content, backType, time, backTime, backContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        QuestionHolder holder;
        // Views are recycled: a new item is inflated only when there is no convertView, and its
        // holder is cached in the view's tag.
        if (convertView == null)
        {
            holder = new QuestionHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_question, parent, false);
            holder.imagePoint = (ImageView) convertView.findViewById(R.id.my_question_point);
            holder.content = (CustomTextView) convertView.findViewById(R.id.my_question);
            holder.backType = (CustomTextView) convertView.findViewById(R.id.my_question_back_type);
            holder.backTime = (CustomTextView) convertView.findViewById(R.id.my_question_back_time);
            holder.time = (CustomTextView) convertView.findViewById(R.id.my_question_time);
            holder.backContent = (CustomTextView) convertView.findViewById(R.id.my_question_back_content);
            convertView.setTag(holder);
        } else
        {
            holder = (QuestionHolder) convertView.getTag();
        }

        QuestionRow row = rows.get(position);
        holder.time.setText(row.time);
        holder.content.setText(row.content);
        // Every branch sets each view's visibility and text, because a recycled view keeps the
        // state of the row it showed before.
        if(!row.hasReplies) {
            holder.imagePoint.setVisibility(View.GONE);
            holder.backType.setVisibility(View.GONE);
            holder.backTime.setVisibility(View.GONE);
            holder.backContent.setText("");
            // The text size is 30 when there is no reply and 34 when there is one.
            holder.backContent.setTextSize(30);
        }else{
            // The dot appears only for a new reply, while the reply label and time show for any
            // reply.
            if(row.hasNewReply){
                holder.imagePoint.setVisibility(View.VISIBLE);
                holder.backType.setVisibility(View.VISIBLE);
                holder.backTime.setVisibility(View.VISIBLE);
            }else{
                holder.imagePoint.setVisibility(View.GONE);
                holder.backType.setVisibility(View.VISIBLE);
                holder.backTime.setVisibility(View.VISIBLE);
            }
            holder.backContent.setTextSize(34);
            holder.backTime.setText(row.replyTime);
            holder.backContent.setText(row.replyContent);
        }

        return convertView;
    }

    class QuestionRow
    {
        public String content, time, status, replyTime, replyContent;
        public boolean hasReplies;
        public boolean hasNewReply;
    }
}

/*
 * Shows diary entries in a RecyclerView with a footer row after them. View type 0 binds a
 * DiaryEntry and type 1 is the footer, chosen only by whether the position is the last one. An
 * entry row shows its text and timestamp, an optional day and month column, colored tags for the
 * roles it names, and up to three server images loaded with Glide. The editable flag affects only
 * the footer, where it swaps the progress bar for a message. The constructor stores the given list
 * without copying it, so later changes to that list show after a notify call.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.diary.DiaryEntry;
import com.solbevio.mode.diary.DiaryRole;
import com.solbevio.view.flowLayout.FlowLayout;
import com.solbevio.view.flowLayout.TagAdapter;
import com.solbevio.view.flowLayout.TagFlowLayout;

import java.util.List;

/**
 * Diary主界面条目适配器
 */
public class DiaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 角色标签的文字颜色和底色，按角色位置取值
    public static Integer[] colorResIds = new Integer[]{
            R.color.diary_color_1, R.color.diary_color_2, R.color.diary_color_3, R.color.diary_color_4,
            R.color.diary_color_5, R.color.diary_color_6, R.color.diary_color_7, R.color.diary_color_8
    };
    /**
     * Backgrounds for the age label, paired by index with colorResIds. Both arrays hold eight
     * entries and are indexed by the tag's position in the entry's role list.
     */
    public static Integer[] colorBoxIds = new Integer[]{
            R.drawable.diary_color1_box, R.drawable.diary_color2_box, R.drawable.diary_color3_box, R.drawable.diary_color4_box,
            R.drawable.diary_color5_box, R.drawable.diary_color6_box, R.drawable.diary_color7_box, R.drawable.diary_color8_box
    };

    private Context context;
    private List<DiaryEntry> entries;
    /**
     * Read only when the footer is bound, so the footer shows a new value only after it is bound
     * again.
     */
    private boolean editable = false;

    public DiaryListAdapter(Context context, List<DiaryEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * For example, 3 entries give a count of 4, and position 3 is the footer.
     */
    @Override
    public int getItemCount() {
        // 如果列表为空不追加底部栏
        return entries.size() == 0 ? 0 : entries.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes a DiaryEntryHolder only for view type 0, so any other holder
        // here is the footer.
        if (holder instanceof DiaryEntryHolder) {
            final DiaryEntryHolder entryHolder = (DiaryEntryHolder) holder;
            // The position indexes entries directly, because the only extra row is the footer and
            // it comes last.
            DiaryEntry entry = entries.get(position);

            entryHolder.contentText.setText(entry.getContent());
            // Formatted from entry.getTs, the same timestamp that supplies the day and month
            // below.
            entryHolder.timeText.setText(DateUtil.formatTime(entry.getTs(), "yyyy/MM/dd  HH:mm:ss"));

            // 设置日期字段
            if (entry.isShowLeft()) {//如果需要显示
                // The day uses pattern "dd", and the month uses "MM" followed by the month suffix
                // string.
                entryHolder.dayText.setVisibility(View.VISIBLE);
                entryHolder.monthText.setVisibility(View.VISIBLE);
                entryHolder.dayText.setText(DateUtil.formatTime(entry.getTs(), "dd"));
                entryHolder.monthText.setText(DateUtil.formatTime(entry.getTs(), "MM") + context.getString(R.string.trendCommonMonth));
            } else {
                entryHolder.dayText.setVisibility(View.GONE);
                entryHolder.monthText.setVisibility(View.GONE);
            }

            // 是否显示底边线
            if (entry.isShowBottom()) {
                entryHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                entryHolder.bottomLine.setVisibility(View.INVISIBLE);
            }

            // 显示标识角色
            final List<DiaryRole> roles = entry.getRoles();
            // roles is read without a null check, so getRoles must return a list, even an empty
            // one.
            if (roles.size() > 0) {
                entryHolder.childFlowLayout.setVisibility(View.VISIBLE);
                // A new TagAdapter is built on every bind. Its getView inflates diary_flow_item
                // for each role and colors the name and the age box by the role's index.
                entryHolder.childFlowLayout.setAdapter(new TagAdapter<DiaryRole>(roles) {
                    @Override
                    public View getView(FlowLayout parent, int position, DiaryRole role) {
                        View convertView = LayoutInflater.from(context).inflate(R.layout.diary_flow_item, entryHolder.childFlowLayout, false);
                        TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
                        TextView ageText = (TextView) convertView.findViewById(R.id.ageText);
                        nameText.setTextColor(context.getResources().getColor(colorResIds[position]));
                        ageText.setBackgroundResource(colorBoxIds[position]);
                        nameText.setText(role.getNickname());
                        // The role's birthday, in "yyyy-MM-dd", is moved back one day with addDays
                        // and reformatted as "yyyyMMdd". It is then passed to getAgeDescription
                        // together with today's date in "yyyyMMdd".
                        ageText.setText(DateUtil.getAgeDescription(context, DateUtil.convertFormat(DateUtil.addDays(role.getBirthday(), -1), "yyyy-MM-dd", "yyyyMMdd"), DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd"), false));
                        return convertView;
                    }
                });
            } else {
                entryHolder.childFlowLayout.setVisibility(View.GONE);
            }

            // 图片列表
            if (entry.getPics() != null) {
                // photoCount picks the layout: 1 shows oneLayout, 2 shows twoLayout, and 3 or more
                // shows threeLayout with only the first three pictures. countText still shows the
                // full count, for example 5.
                int photoCount = entry.getPics().size();

                if (photoCount > 0) {
                    entryHolder.countText.setVisibility(View.VISIBLE);
                    entryHolder.countText.setText(context.getString(R.string.phontCount, photoCount));

                    if (photoCount == 1) {
                        entryHolder.oneLayout.setVisibility(View.VISIBLE);
                        entryHolder.twoLayout.setVisibility(View.GONE);
                        entryHolder.threeLayout.setVisibility(View.GONE);

                        // An image URL is the server URL, then "/f0/static/", then the picture id
                        // and a size suffix, here ".283x188" for the single wide image.
                        String imgUrl = ApiClient.getServerUrl(context) + "/f0/static/" + entry.getPics().get(0) + ".283x188";
                        LogUtil.log("------------", "pic uri = " + imgUrl);

                        Glide.with(context)
                                .load(imgUrl)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                                .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                                .into(entryHolder.oneImg1);
                    } else if (photoCount == 2) {
                        entryHolder.oneLayout.setVisibility(View.GONE);
                        entryHolder.twoLayout.setVisibility(View.VISIBLE);
                        entryHolder.threeLayout.setVisibility(View.GONE);

                        String imgUrl = ApiClient.getServerUrl(context) + "/f0/static/" + entry.getPics().get(0) + ".140x140";
                        Glide.with(context)
                                .load(imgUrl)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                                .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                                .into(entryHolder.twoImg1);
                        String imgUrl2 = ApiClient.getServerUrl(context) + "/f0/static/" + entry.getPics().get(1);
                        Glide.with(context)
                                .load(imgUrl2)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                                .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                                .into(entryHolder.twoImg2);
                    } else {
                        entryHolder.oneLayout.setVisibility(View.GONE);
                        entryHolder.twoLayout.setVisibility(View.GONE);
                        entryHolder.threeLayout.setVisibility(View.VISIBLE);

                        // In the three-image layout the large first image uses ".160x160" and the
                        // two smaller ones use ".120x80".
                        String imgUrl = ApiClient.getServerUrl(context) + "/f0/static/" + entry.getPics().get(0) + ".160x160";
                        Glide.with(context)
                                .load(imgUrl)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                                .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                                .into(entryHolder.threeImg1);
                        String imgUrl2 = ApiClient.getServerUrl(context) + "/f0/static/" + entry.getPics().get(1) + ".120x80";
                        Glide.with(context)
                                .load(imgUrl2)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                                .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                                .into(entryHolder.threeImg2);
                        String imgUrl3 = ApiClient.getServerUrl(context) + "/f0/static/" + entry.getPics().get(2) + ".120x80";
                        Glide.with(context)
                                .load(imgUrl3)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                                .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                                .into(entryHolder.threeImg3);
                    }
                } else {
                    // An empty picture list and a null one both hide the count and all three
                    // layouts, so a recycled row does not keep old images.
                    entryHolder.countText.setVisibility(View.GONE);
                    entryHolder.oneLayout.setVisibility(View.GONE);
                    entryHolder.twoLayout.setVisibility(View.GONE);
                    entryHolder.threeLayout.setVisibility(View.GONE);
                }
            } else {
                entryHolder.countText.setVisibility(View.GONE);
                entryHolder.oneLayout.setVisibility(View.GONE);
                entryHolder.twoLayout.setVisibility(View.GONE);
                entryHolder.threeLayout.setVisibility(View.GONE);
            }

            // leftLine is resized to rightLayout's height. The work is posted so it runs after the
            // row is laid out, because a height read during binding may still be zero or belong to
            // the row's previous entry.
            entryHolder.rightLayout.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("DiaryListAdapter", "---------------------------------holder.rightLayout.getHeight() = " + entryHolder.rightLayout.getHeight());
                    ViewGroup.LayoutParams params = entryHolder.leftLine.getLayoutParams();
                    params.height = entryHolder.rightLayout.getHeight();
                    entryHolder.leftLine.setLayoutParams(params);
                }
            });

        } else {
            // In editable mode the footer hides its spinner and shows the invalidOperation text.
            FootHolder footHolder = (FootHolder) holder;

            if (editable) {
                footHolder.progressBar.setVisibility(View.GONE);
                footHolder.progressText.setText(context.getString(R.string.invalidOperation));
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position reports type 1, matching the footer that getItemCount adds. With 3
        // entries, position 3 is type 1 and positions 0 to 2 are type 0.
        if (position + 1 == this.getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // getItemViewType only returns 0 or 1.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.diary_list_item, parent, false);
            holder = new DiaryEntryHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            holder = new FootHolder(view);
        }
        return holder;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * True whenever entries is not empty, because getItemCount then exceeds the list size by one.
     */
    public boolean hasFooter() {
        return getItemCount() > entries.size();
    }

    /**
     * Caches the views of diary_list_item, looked up once when the holder is created.
     */
    static class DiaryEntryHolder extends RecyclerView.ViewHolder {
        ImageView leftLine, bottomLine;
        LinearLayout rightLayout;
        TextView dayText, monthText, contentText, timeText, countText;

        TagFlowLayout childFlowLayout;

        LinearLayout oneLayout, twoLayout, threeLayout;
        ImageView oneImg1, twoImg1, twoImg2, threeImg1, threeImg2, threeImg3;

        public DiaryEntryHolder(View v) {
            super(v);
            leftLine = (ImageView) v.findViewById(R.id.leftLine);
            rightLayout = (LinearLayout) v.findViewById(R.id.rightLayout);
            oneLayout = (LinearLayout) v.findViewById(R.id.oneLayout);
            twoLayout = (LinearLayout) v.findViewById(R.id.twoLayout);
            threeLayout = (LinearLayout) v.findViewById(R.id.threeLayout);
            oneImg1 = (ImageView) v.findViewById(R.id.oneImg1);
            twoImg1 = (ImageView) v.findViewById(R.id.twoImg1);
            twoImg2 = (ImageView) v.findViewById(R.id.twoImg2);
            threeImg1 = (ImageView) v.findViewById(R.id.threeImg1);
            threeImg2 = (ImageView) v.findViewById(R.id.threeImg2);
            threeImg3 = (ImageView) v.findViewById(R.id.threeImg3);
            dayText = (TextView) v.findViewById(R.id.dayText);
            monthText = (TextView) v.findViewById(R.id.monthText);
            contentText = (TextView) v.findViewById(R.id.contentText);
            timeText = (TextView) v.findViewById(R.id.timeText);
            countText = (TextView) v.findViewById(R.id.countText);
            childFlowLayout = (TagFlowLayout) v.findViewById(R.id.childLayout);
            bottomLine = (ImageView) v.findViewById(R.id.bottomLine);
        }
    }

    /**
     * Caches the spinner and the text of item_foot, which the footer branch of onBindViewHolder
     * changes.
     */
    static class FootHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView progressText;

        public FootHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            progressText = (TextView) v.findViewById(R.id.proText);
        }
    }
}

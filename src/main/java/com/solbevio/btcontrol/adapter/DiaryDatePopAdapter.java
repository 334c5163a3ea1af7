/*
 * Lists years and months for a diary date picker from one mixed list. String items show as year
 * headers and DiaryDate items show as month rows. getView reuses a cached holder, shows one of the
 * two layouts according to the item's type, and draws a month row pink when its DiaryDate reports
 * it is checked, gray otherwise.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.diary.DiaryDate;

import java.util.List;

/**
 * Diary日期弹框Adapter
 */
public class DiaryDatePopAdapter extends BaseAdapter {
    private Context context;
    /**
     * An item of any other type leaves a recycled row showing what it was last bound with.
     */
    private List<Object> items;// Object仅代表年或月

    public DiaryDatePopAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DatePopHolder holder = null;

        // The row layout is inflated once per new view and its child views are cached in the tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new DatePopHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.diary_pop_list_item, parent, false);
            holder.yearLayout = (RelativeLayout) convertView.findViewById(R.id.yearLayout);
            holder.monthLayout = (RelativeLayout) convertView.findViewById(R.id.monthLayout);
            holder.topLine = (ImageView) convertView.findViewById(R.id.topLine);
            holder.yearText = (TextView) convertView.findViewById(R.id.yearText);
            holder.monthText = (TextView) convertView.findViewById(R.id.monthText);
            holder.monthImage = (ImageView) convertView.findViewById(R.id.monthImage);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof DatePopHolder) {
            holder = (DatePopHolder) convertView.getTag();
        }
        Object item = items.get(position);
        if (item instanceof String) {
            String year = (String) item;
            holder.yearLayout.setVisibility(View.VISIBLE);
            holder.monthLayout.setVisibility(View.GONE);
            // The year string is shown with the localized year suffix appended.
            holder.yearText.setText(year + context.getString(R.string.year));
        } else if (item instanceof DiaryDate) {
            DiaryDate date = (DiaryDate) item;

            holder.yearLayout.setVisibility(View.GONE);
            holder.monthLayout.setVisibility(View.VISIBLE);
            // getYm is parsed with the pattern "yyyy MM" and reformatted as "MM", so only the
            // two-digit month is shown, followed by the month suffix string.
            holder.monthText.setText(DateUtil.convertFormat(date.getYm(), "yyyy MM", "MM") + context.getString(R.string.trendCommonMonth));

            // Both branches set the icon and the text color, so a recycled row does not keep the
            // previous row's selection style.
            if (date.isCheck()) {//选中
                holder.monthImage.setImageResource(R.drawable.pink_round);
                holder.monthText.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                holder.monthImage.setImageResource(R.drawable.gray_round);
                holder.monthText.setTextColor(context.getResources().getColor(R.color.text_gray));
            }
        }
        return convertView;
    }

    private class DatePopHolder {
        RelativeLayout yearLayout;
        RelativeLayout monthLayout;
        ImageView topLine;
        TextView yearText;
        TextView monthText;
        ImageView monthImage;
    }
}

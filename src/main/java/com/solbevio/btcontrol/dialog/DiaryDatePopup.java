/*
 * Popup that lists diary months, half the screen wide and full height. Its list can mix DiaryDate
 * items with other objects. Only a tap on a DiaryDate marks it checked, reports its month to the
 * OnDateSelectedListener and closes the popup. Each show override dims the activity's decor view
 * to 0.3 alpha, and onDismiss sets it back to 1.0.
 */
package com.solbevio.btcontrol.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solbevio.btcontrol.adapter.DiaryDatePopAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.diary.DiaryDate;

import java.util.List;

public class DiaryDatePopup extends PopupWindow implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    public interface OnDateSelectedListener {
        /**
         * Receives what DateUtil.parseTime returns for the tapped entry's ym text read with the
         * pattern "yyyy MM".
         */
        void onDateSelected(long timeMillis);
    }

    private View decorView;
    private DiaryDatePopAdapter adapter;
    private ListView listView;
    private List<Object> dates;
    private OnDateSelectedListener listener;

    public DiaryDatePopup(Activity context, List<Object> dates) {
        super(context);
        this.dates = dates;

        setBackgroundDrawable(new ColorDrawable());
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setFocusable(true);

        // Kept so that setWindowAlpha can dim and restore the whole activity content.
        decorView = context.getWindow().getDecorView();
        setOnDismissListener(this);
        View view = LayoutInflater.from(context).inflate(R.layout.diary_date_pop, null);
        setContentView(view);
        setOutsideTouchable(false);
        setFocusable(true);

        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        // Half the display width; the height fills the parent.
        setWidth(metric.widthPixels/2);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new DiaryDatePopAdapter(context, this.dates);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void setWindowAlpha(float alpha) {
        decorView.setAlpha(alpha);
    }

    /**
     * Checks every DiaryDate whose ym equals the tapped one and unchecks the rest. Other objects
     * in the list are skipped.
     */
    private void selectDate(DiaryDate date) {
        for (int i = 0; i < dates.size(); i++) {
            Object item = dates.get(i);
            if(item instanceof DiaryDate){
                DiaryDate entry = (DiaryDate) item;
                if(entry.getYm().equals(date.getYm())){
                    entry.setCheck(true);
                }else{
                    entry.setCheck(false);
                }
            }
        }
    }

    /**
     * Puts the popup's top-left corner at the anchor's right edge and top, in screen coordinates.
     * It goes through the showAtLocation override, so the background is dimmed as well.
     */
    public void showAtRightOf(View anchor) {
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + anchor.getWidth();
        int y = location[1];
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void setDateListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(1.0f);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dates directly, so the adapter's rows must follow the same list order.
        // A tap on a row that is not a DiaryDate does nothing and leaves the popup open.
        Object item = dates.get(position);
        if(item instanceof DiaryDate){
            DiaryDate date = (DiaryDate) item;
            selectDate(date);
            if(listener != null){
                listener.onDateSelected(DateUtil.parseTime(date.getYm(), "yyyy MM"));
            }
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Dimming runs after super shows the popup. onDismiss undoes it however the popup is
        // closed.
        setWindowAlpha(0.3f);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        super.showAsDropDown(anchor, xOff, yOff);
        setWindowAlpha(0.3f);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        super.showAsDropDown(anchor, xOff, yOff, gravity);
        setWindowAlpha(0.3f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(0.3f);
    }

}

/*
 * Dialog that fills one layout of two hint lines and five status lines from one of three string
 * sets chosen by setHintType; tapping the cancel image dismisses it. The constructor only inflates
 * and binds the views, so setHintType has to be called to put texts in place before showing. Other
 * type values leave the texts as inflated or as last set.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.dialog.BaseDialog;

public class TrendHintPopup extends BaseDialog implements OnClickListener {

    private ViewHolder views;

    public TrendHintPopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.item_child_trend_view, null);

        views = new ViewHolder();
        views.cancelImage = (ImageView) content.findViewById(R.id.cancelImg);

        views.hint1Text = (TextView) content.findViewById(R.id.hint1Text);
        views.hint2Text = (TextView) content.findViewById(R.id.hint2Text);

        views.status1Text = (TextView) content.findViewById(R.id.status1Text);
        views.status2Text = (TextView) content.findViewById(R.id.status2Text);
        views.status3Text = (TextView) content.findViewById(R.id.status3Text);
        views.status4Text = (TextView) content.findViewById(R.id.status4Text);
        views.status5Text = (TextView) content.findViewById(R.id.status5Text);

        // Only the cancel image gets a listener; the hint and status texts are display only.
        views.cancelImage.setOnClickListener(this);

        setContentView(content);
    }

    /**
     * 提示类型（1：体重，2：身高，3：头围）
     *
     * @param hintType
     */
    public void setHintType(int hintType) {
        // Each branch sets all seven text views, so switching among types 1, 2 and 3 replaces
        // every line; any other value changes nothing.
        if (hintType == 1) {
            views.hint1Text.setText(R.string.trendChildPopWeightHint1);
            views.hint2Text.setText(R.string.trendChildPopWeightHint2);
            views.status1Text.setText(R.string.trendWeight1Hint);
            views.status2Text.setText(R.string.trendWeight2Hint);
            views.status3Text.setText(R.string.trendWeight3Hint);
            views.status4Text.setText(R.string.trendWeight4Hint);
            views.status5Text.setText(R.string.trendWeight5Hint);
        } else if (hintType == 2) {
            views.hint1Text.setText(R.string.trendChildPopHeightHint1);
            views.hint2Text.setText(R.string.trendChildPopHeightHint2);
            views.status1Text.setText(R.string.trendHeight1Hint);
            views.status2Text.setText(R.string.trendHeight2Hint);
            views.status3Text.setText(R.string.trendHeight3Hint);
            views.status4Text.setText(R.string.trendHeight4Hint);
            views.status5Text.setText(R.string.trendHeight5Hint);
        } else if (hintType == 3) {
            views.hint1Text.setText(R.string.trendChildPopHendlerHint1);
            views.hint2Text.setText(R.string.trendChildPopHendlerHint2);
            views.status1Text.setText(R.string.trendHendler1Hint);
            views.status2Text.setText(R.string.trendHendler2Hint);
            views.status3Text.setText(R.string.trendHendler3Hint);
            views.status4Text.setText(R.string.trendHendler4Hint);
            views.status5Text.setText(R.string.trendHendler5Hint);
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel image is the only registered click source, so any click closes the dialog.
        dismiss();
    }

    /**
     * Holds the views bound once in initView, so setHintType does not look them up again.
     */
    class ViewHolder {
        ImageView cancelImage;
        TextView hint1Text;
        TextView hint2Text;

        TextView status1Text;
        TextView status2Text;
        TextView status3Text;
        TextView status4Text;
        TextView status5Text;
    }
}

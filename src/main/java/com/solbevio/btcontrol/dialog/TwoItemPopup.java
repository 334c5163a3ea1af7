/*
 * Bottom popup offering two caller-supplied text choices and a cancel entry. Tapping a choice
 * passes that TextView to the listener if one is set, and every tap, cancel included, closes the
 * popup.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.dialog.BasePopup;

public class TwoItemPopup extends BasePopup implements OnClickListener {

    private ViewHolder holder;

    public TwoItemPopup(Context context, String item1, String item2) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.two_item_bottom_pop, null);
        holder = new ViewHolder();
        holder.item1 = (TextView) view.findViewById(R.id.item1);
        holder.item2 = (TextView) view.findViewById(R.id.item2);
        holder.cancel = (TextView) view.findViewById(R.id.cancel);
        holder.item1.setText(item1);
        holder.item2.setText(item2);

        holder.item1.setOnClickListener(this);
        holder.item2.setOnClickListener(this);
        holder.cancel.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The listener receives the tapped TextView itself, so it can tell the items apart by
        // identity or read their text; cancel skips the listener.
        if (v == holder.item1) {
            if (listener != null) {
                listener.onClick(holder.item1);
            }
        } else if (v == holder.item2) {
            if (listener != null) {
                listener.onClick(holder.item2);
            }
        }

        dismiss();
    }

    class ViewHolder {
        TextView item1;
        TextView item2;
        TextView cancel;
    }
}

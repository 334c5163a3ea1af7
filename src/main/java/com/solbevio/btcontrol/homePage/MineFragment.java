/*
 * Shows the "me" tab: a list whose header holds the main role's avatar and nickname, followed by
 * seven menu rows built from the parallel titles and icons arrays. Taps open the matching settings
 * screens, but visitors tapping a row that needs an account get the login or register dialog
 * instead. On every resume the header is reloaded and, for logged-in users, a dot on the feedback
 * row is set from the cached unread state and a fresh feedback load.
 */
package com.solbevio.btcontrol.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solbevio.btcontrol.LazyFragment;
import com.solbevio.btcontrol.account.AboutActivity;
import com.solbevio.btcontrol.account.AccountActivity;
import com.solbevio.btcontrol.account.LoginOrRegisterDialog;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.account.role.FamilyActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.feedback.FeedbackAndHelpActivity;
import com.solbevio.btcontrol.mine.DeviceActivity;
import com.solbevio.btcontrol.mine.RemindWeightActivity;
import com.solbevio.btcontrol.mine.UnitSetActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.mode.FeedbackEntity;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

/**
 * 我 - 页面
 */
public class MineFragment extends LazyFragment implements AdapterView.OnItemClickListener {

    private final static String TAG = MineFragment.class.getSimpleName();

    private MenuViewHolder holder;
    private MenuAdapter adapter;
    private NewMainActivity activity;

    /**
     * Row labels in display order; icons must keep the same length and order, since getView
     * indexes both with one position.
     */
    private int[] titles = {
            R.string.meFamilyMember,
            R.string.meMyAccount,
            R.string.meMyDevice,
            R.string.meUnitSetting,
            R.string.meRemind,
            R.string.meFeedback,
            R.string.meAbout
    };

    private int[] icons = {
            R.mipmap.me_family_icon,
            R.mipmap.me_account_icon,
            R.mipmap.me_device_icon,
            R.mipmap.me_unit_icon,
            R.mipmap.me_remind_icon,
            R.mipmap.me_feedback_icon,
            R.mipmap.me_about_icon,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        // The cast assumes NewMainActivity hosts this fragment; it is used for the login checks
        // and the login dialog.
        activity = (NewMainActivity) getActivity();
        initList();
        return contentView;
    }

    private void initList() {
        holder = new MenuViewHolder();
        holder.list = (ListView) contentView.findViewById(R.id.my_list);
        // The header takes list position 0, so click positions are one higher than adapter
        // positions.
        holder.list.addHeaderView(createHeader());
        adapter = new MenuAdapter();
        holder.list.setAdapter(adapter);
        holder.list.setOnItemClickListener(this);
    }

    private View createHeader() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.my_head_view, null);
        // The header is 220 dp tall, and head_ll gets status bar padding so the avatar sits below
        // the status bar.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageLoader.dpToPx(getActivity(), 220)));
        LinearLayout head = (LinearLayout) header.findViewById(R.id.head_ll);
        holder.headImage = (CircleImageView) header.findViewById(R.id.my_head_image);
        holder.nameText = (CustomTextView) header.findViewById(R.id.my_head_name);
        head.setPadding(0, ScreenUtil2.getStatusBarHeight(getActivity()), 0, 0);
        return header;
    }


    class MenuAdapter extends BaseAdapter {
        /**
         * Whether the feedback row shows its dot; setHasNewFeedback redraws the rows on each
         * change.
         */
        boolean hasNewFeedback;


        public void setHasNewFeedback(boolean newFeedback) {
            this.hasNewFeedback = newFeedback;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so no state from an earlier row carries over.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my, null);
            CustomTextView left = (CustomTextView) convertView.findViewById(R.id.my_left);
            CustomTextView right = (CustomTextView) convertView.findViewById(R.id.my_right);
            ImageView subhintPointView = (ImageView) convertView.findViewById(R.id.item_my_point);
            View line = convertView.findViewById(R.id.my_divide);
            // Positions here are zero-based without the header: the divider shows only under rows
            // 0 and 4, the family and remind rows.
            if (position == 1 || position == 2 || position == 3 || position == 5 || position == 6) {
                line.setVisibility(View.GONE);
            }
            // Position 5 is the feedback row, the only row that can show the dot.
            if (position == 5 && hasNewFeedback) {
                subhintPointView.setVisibility(View.VISIBLE);
            } else {
                subhintPointView.setVisibility(View.INVISIBLE);
            }
            left.setText(titles[position]);
            left.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
            right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_right, 0);

            return convertView;
        }
    }


    private class MenuViewHolder {
        ListView list;
        CircleImageView headImage;
        CustomTextView nameText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions count the header, so 1, 2, 5 and 6 are family, account, remind and feedback;
        // visitors tapping these get the login dialog, while device, unit and about open for
        // anyone, and position 0, the header, falls to default.
        if (!AccountManager.getInstance(activity).isLoggedIn() && (position == 1 || position == 2 || position == 5 || position == 6)) {
            LoginOrRegisterDialog.create(activity).show();
        } else {
            switch (position) {
                case 1:
                    startActivity(new Intent(getActivity(), FamilyActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), AccountActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), DeviceActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(getActivity(), UnitSetActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), RemindWeightActivity.class));
                    break;
                case 6:
                    // 反馈与帮助
                    startActivity(new Intent(getActivity(), FeedbackAndHelpActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
        loadFeedbackState();
    }

    /**
     * Together with the login state, decides whether loadFeedbackState runs.
     */
    private boolean needFeedbackCheck = true;

    private void loadFeedbackState() {
        if (AccountManager.getInstance(getActivity()).isLoggedIn() && needFeedbackCheck) {
            // The dot first takes the cached unread state from hasUnreadReplies; the loaded
            // feedback list can then change it.
            adapter.setHasNewFeedback(AccountPresenter.hasUnreadReplies(getActivity()));
            new AccountPresenter(getActivity()).loadFeedbacks(null, new ApiClient.Callback() {

                @Override
                public void onStatus(String statusInfo, int status) {

                }

                @Override
                public void onResult(Object o) {
                    ArrayList<FeedbackEntity> feedbackEntities = (ArrayList<FeedbackEntity>) o;
                    boolean hasNew = false;
                    for (FeedbackEntity feedback : feedbackEntities) {
                        // A reply value of 1 on any feedback counts as new, and the loop stops at
                        // the first one.
                        if (feedback.getReply() == 1) {
                            hasNew = true;
                            break;
                        }
                    }
                    // Only a found reply updates the adapter, so the load can turn the dot on but
                    // never off.
                    if (hasNew && adapter != null) adapter.setHasNewFeedback(hasNew);
                }
            });
        }
    }

    private void loadUserInfo() {
        // The header shows the main role, not the current role the home tab uses, with
        // default_head_image as the fallback icon.
        RoleInfo roleInfo = AccountManager.getInstance(getActivity()).getMainRole();
        holder.nameText.setText(roleInfo.getNickname());
        ImageLoader imageLoader = new ImageLoader(getActivity());
        imageLoader.displayStaticImage(holder.headImage, roleInfo.getIcon(), R.mipmap.default_head_image);
    }

}

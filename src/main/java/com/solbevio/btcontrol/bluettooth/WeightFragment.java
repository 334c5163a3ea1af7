/*
 * Weighing screen: shows the current role's latest weight with a tip, a row of up to eight role
 * avatars for switching roles, and an add button that opens a popup for entering a weigh record by
 * hand. onCreateView finds the views, builds three clickable tip texts and sizes the avatar slots;
 * onResume then loads roles, unit, background and avatars through loadData and shows the newest
 * stored weight. The pregnancy status from PregnancyCalculator picks both the background and which
 * tip text is passed to WeightStandards. Role clicks and popup confirmations are handed to the
 * hosting NewMainActivity.
 */
package com.solbevio.btcontrol.bluettooth;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.LazyFragment;
import com.solbevio.btcontrol.account.role.FamilyMemberActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.DataSelectPopup;
import com.solbevio.btcontrol.helper.PregnancyCalculator;
import com.solbevio.btcontrol.helper.WeightStandards;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

public class WeightFragment extends LazyFragment implements View.OnClickListener {

    private View rootView;
    private WeightViews views;
    private FrameLayout.LayoutParams smallParams;
    private FrameLayout.LayoutParams bigParams;
    private ArrayList<RoleInfo> roles;
    private DataSelectPopup popup;

    /**
     * Whole-text clickable tips handed to WeightStandards.showWeightHint; which one is used
     * depends on the pregnancy status at measurement time.
     */
    private SpannableString goalTip;
    private SpannableString prepregTip;
    private SpannableString birthTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weight, container, false);
        // Top padding is the status bar height plus 20dp, so content starts below the status bar.
        rootView.setPadding(0, ScreenUtil2.getStatusBarHeight(getActivity()) + ImageLoader.dpToPx(getActivity(), 20.0F), 0, 0);
        views = new WeightViews();
        views.unitView = (CustomTextView) rootView.findViewById(R.id.weight_unit);
        views.valueView = (CustomTextView) rootView.findViewById(R.id.weight_value);
        views.tipView = (CustomTextView) rootView.findViewById(R.id.weight_tip);
        views.addButton = (ImageView) rootView.findViewById(R.id.weight_add);
        views.rolesLayout = (LinearLayout) rootView.findViewById(R.id.roles);

        views.addButton.setOnClickListener(this);

        String strGoalTip = getActivity().getString(R.string.goalWeightEmptyTip);
        goalTip = new SpannableString(strGoalTip);
        WeightKeySpan goalTipKeySpan = new WeightKeySpan("weight_goal");
        // The span covers the whole string, so tapping anywhere in the tip opens the member
        // screen.
        goalTip.setSpan(goalTipKeySpan, 0, strGoalTip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String strPrepregTip = getActivity().getString(R.string.pregregWeightEmptyTip);
        prepregTip = new SpannableString(strPrepregTip);
        WeightKeySpan prepregKeySpan = new WeightKeySpan("prepreg_weight");
        prepregTip.setSpan(prepregKeySpan, 0, strPrepregTip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String strBirthTip = getActivity().getString(R.string.birthWeightEmptyTip);
        birthTip = new SpannableString(strBirthTip);
        WeightKeySpan birthKeySpan = new WeightKeySpan("birth_weight");
        birthTip.setSpan(birthKeySpan, 0, strBirthTip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        initParams();

        return rootView;
    }

    /**
     * Status 1 shows the baby image, status 2 the mother image, anything else a plain pink colour;
     * skipped if the view is not created yet.
     */
    public void refreshBackground() {
        if (rootView != null) {
            RoleInfo role = AccountManager.getInstance(getActivity()).getCurrentRole();
            PregnancyCalculator calculator = new PregnancyCalculator(getActivity(), role);
            if (calculator.getStatus(System.currentTimeMillis()) == 1) {
                rootView.setBackgroundResource(R.mipmap.weight_baby);
            } else if(calculator.getStatus(System.currentTimeMillis()) == 2){
                rootView.setBackgroundResource(R.mipmap.weight_monther);
            } else {
                rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
            }
        }
    }

    /**
     * A null entity clears the tip and shows 0.0; the tip and the bounce animation only run when
     * withTip is true, so animation alone has no effect.
     */
    public void showWeight(boolean animation, boolean withTip, WeighEntity entity) {
        if (entity == null) {
            views.tipView.setText("");
            views.valueView.setText("0.0");
        } else {
            views.valueView.setText(Unit.getWeightExchangeValueforVer2(getActivity(), entity.getWeight(), entity.getScaleweight(), entity.getScaleproperty()));

            if (withTip) {
                showTip(entity);

                if (animation) {
                    playBounceAnimation();
                }
            }
        }

    }

    /**
     * The tip is cleared first and stays empty when the user is not logged in.
     */
    private void showTip(WeighEntity entity) {
        views.tipView.setText("");
        if (entity != null && AccountManager.getInstance(getActivity()).isLoggedIn()) {

            RoleInfo roleInfo = AccountManager.getInstance(getActivity()).getCurrentRole();
            PregnancyCalculator calculator = new PregnancyCalculator(getActivity(), roleInfo);

            if (calculator.getStatus(entity.getMeasure_ts()) == 1) {
                WeightStandards.getInstance(getActivity()).showWeightHint(views.tipView, entity, birthTip, calculator);
            } else if (calculator.getStatus(entity.getMeasure_ts()) == 2) {
                WeightStandards.getInstance(getActivity()).showWeightHint(views.tipView, entity, prepregTip, calculator);
            } else {
                WeightStandards.getInstance(getActivity()).showWeightHint(views.tipView, entity, goalTip, calculator);
            }
        }
    }

    public void refreshRoles() {
        if (views != null && views.rolesLayout != null) {
            // Assumes rolesLayout has eight FrameLayout children, each holding a head frame (with
            // the avatar at index 0) and a focus image; roles beyond the eighth are not shown.
            for (int i = 0; i < 8; i++) {
                FrameLayout rolelayout = (FrameLayout) views.rolesLayout.getChildAt(i);
                rolelayout.setVisibility(View.VISIBLE);
                FrameLayout headframe = (FrameLayout) rolelayout.getChildAt(0);
                ImageView focusImageView = (ImageView) rolelayout.getChildAt(1);
                // The slot index stored as tag is what the click handler uses to look up the role
                // in roles.
                rolelayout.setTag(i);
                CircleImageView iconview = (CircleImageView) headframe.getChildAt(0);
                if (i < roles.size()) {
                    // The current role's slot is enlarged with a 3dp padding, an 8 px white border
                    // and a visible focus image; other slots are reset so an earlier selection
                    // does not linger.
                    if (roles.get(i).getId() == AccountManager.getInstance(getActivity()).getCurrentRole().getId()) {
                        headframe.setLayoutParams(bigParams);
                        headframe.setPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
                        iconview.setBorderWidth(8);
                        iconview.setBorderColor(Color.WHITE);
                        focusImageView.setVisibility(View.VISIBLE);
                    } else {
                        headframe.setLayoutParams(smallParams);
                        iconview.setBorderWidth(0);
                        headframe.setPadding(0, 0, 0, 0);
                        focusImageView.setVisibility(View.INVISIBLE);
                    }

                    // Clicking switches the current role, tells the activity, and redraws the row
                    // so the enlarged slot moves.
                    rolelayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RoleInfo role = roles.get(Integer.parseInt(view.getTag().toString()));
                            AccountManager.getInstance(getActivity()).setCurrentRole(role);
                            ((NewMainActivity) getActivity()).refreshRole(role);
                            refreshRoles();
                        }
                    });
                } else {
                    rolelayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Loads avatar images for slots that have a role, falling back to the default head image, and
     * hides the rest; roles must already be loaded.
     */
    private void bindRoleIcons() {
        for (int i = 0; i < 8; i++) {
            FrameLayout rolelayout = (FrameLayout) views.rolesLayout.getChildAt(i);
            rolelayout.setVisibility(View.VISIBLE);
            FrameLayout headframe = (FrameLayout) rolelayout.getChildAt(0);
            rolelayout.setTag(i);
            CircleImageView iconview = (CircleImageView) headframe.getChildAt(0);
            if (i < roles.size()) {
                new ImageLoader(getActivity()).displayStaticImage(iconview, roles.get(i).getIcon(),
                        R.mipmap.default_head_image);
            } else {
                rolelayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holder for the views found in onCreateView.
     */
    private class WeightViews {
        CustomTextView unitView;
        CustomTextView valueView;
        CustomTextView tipView;
        ImageView addButton;
        LinearLayout rolesLayout;
    }

    private void initParams() {
        // Nine equal units across the padded row: 48 px equals the 3 px left and right margins of
        // eight slots, and seven small slots plus one big slot take 8.9 units; e.g. 1080 px wide
        // and no padding gives (1080 - 48) / 9 = 114, so big slots are 216.
        int itemWidth = (int) ((ScreenUtil2.getScreenWidth(getActivity()) - views.rolesLayout.getPaddingLeft() - views.rolesLayout.getPaddingRight() - 48) / 9f);
        smallParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        smallParams.gravity = Gravity.CENTER;
        smallParams.setMargins(3, 0, 3, 0);
        int bigWidth = (int) (itemWidth * 1.9f);
        bigParams = new FrameLayout.LayoutParams(bigWidth,
                bigWidth);
        bigParams.gravity = Gravity.CENTER;
        bigParams.setMargins(3, 0, 3, 0);
    }

    /**
     * The argument goes to ImageLoader.dpToPx, so dpToPx(3) is 3dp expressed in pixels.
     */
    private int dpToPx(int dp) {
        return ImageLoader.dpToPx(getActivity(), dp);
    }


    /**
     * Handles the add button; the popup is kept in a field because the confirm listener reads its
     * entity after show.
     */
    @Override
    public void onClick(View view) {
        popup = null;
        popup = new DataSelectPopup(getActivity());
        popup.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewMainActivity activity = (NewMainActivity) getActivity();
                // Logged in, the activity gets every role of the account plus the new entity;
                // otherwise the entity is bound straight to the current role.
                if (AccountManager.getInstance(getActivity()).isLoggedIn()) {
                    activity.onRolesLoaded(RoleDao.getInstance(activity).queryByAccountId(AccountManager.getInstance(activity).getAccount().getId()), popup.buildWeighEntity());
                } else {
                    activity.bindWeighEntity(AccountManager.getInstance(activity).getCurrentRole(), popup.buildWeighEntity());
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Squeezes the value to 80%, overshoots to 110% and returns to full size on both axes together
     * over one second.
     */
    public void playBounceAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(views.valueView,
                "scaleX", 1.0f, 0.8f, 1.1f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(views.valueView,
                "scaleY", 1.0f, 0.8f, 1.1f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Roles are loaded first because bindRoleIcons and refreshRoles both read them; needs a
     * logged-in account for its id.
     */
    private void loadData() {
        roles = RoleDao.getInstance(getActivity()).queryByAccountId(AccountManager.getInstance(getActivity()).getAccount().getId());
        String unit = Unit.getWeightExchangeUnit(getActivity());
        views.unitView.setText(unit);
        refreshBackground();
        bindRoleIcons();
        refreshRoles();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        // Shows the current role's newest stored weight without animation; no stored weight shows
        // 0.0.
        WeighEntity weight = RoleWeighDao.getInstance(getActivity()).findLatest(AccountManager.getInstance(getActivity()).getCurrentRole());
        showWeight(false, true, weight);
    }

    /**
     * Tip link that opens FamilyMemberActivity for the current role, bringing an existing instance
     * to the front.
     */
    class WeightKeySpan extends ClickableSpan {

        String weightKey;

        public WeightKeySpan(String weightKey) {
            this.weightKey = weightKey;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), FamilyMemberActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(RoleInfo.ROLE_KEY, AccountManager.getInstance(getActivity()).getCurrentRole());
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Set before calling super, which paints the span with linkColor, so the tip text is
            // drawn white.
            ds.linkColor = Color.WHITE;
            super.updateDrawState(ds);
        }
    }
}

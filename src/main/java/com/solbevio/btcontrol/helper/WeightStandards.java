/*
 * Gives weight-status judgments for children and pregnant women, and builds weight records from
 * typed or scale readings. The child standards come from per-sex tables keyed by age in months.
 * Each lookup blends the table rows for the current and next month by the extra days beyond the
 * whole months, treating a month as 30 days. setWeightText and getWeightStatus compare a weight
 * with that blended range. The pregnancy status uses BMI-based gain bands instead. A single lazily
 * created instance keeps the Context and AccountManager it was first built with.
 */
package com.solbevio.btcontrol.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btlib.model.scale.ScaleData;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.BodyMetrics;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.ChildrenStandardDao;
import com.solbevio.code.dao.HeadlenStandardDao;
import com.solbevio.code.dao.HeightStandardDao;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.util.AgeInterval;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.PreferenceHelper;
import com.solbevio.mode.ChildrenStandard;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.text.CustomTextView;

import java.math.BigDecimal;
import java.util.Hashtable;

public class WeightStandards extends PreferenceHelper {
    private static WeightStandards instance;
    private Context context;
    private AccountManager accountManager;

	private WeightStandards(Context context) {
		super(context);
        this.context = context;
        this.accountManager = AccountManager.getInstance(context);
	}

    /**
     * Converts both weights into the user's display unit, parses them back to floats, and
     * subtracts them. The difference is therefore in the unit the user sees, not in the stored
     * unit.
     */
    public static float weightDifference(Context context, float v1, float v2){
		float y1 = Float.parseFloat(Unit.getWeightExchangeValueforVer3(context, v1));
		float y2 = Float.parseFloat(Unit.getWeightExchangeValueforVer3(context, v2));
		BigDecimal b1 = new BigDecimal(y1);  
		BigDecimal b2 = new BigDecimal(y2);
		return b1.subtract(b2).floatValue();

    }

	/**
	 * Built on the first call and reused after that, so later callers get the Context from that
	 * first call.
	 */
	public static WeightStandards getInstance(Context pContext) {
		if (instance == null)
			instance = new WeightStandards(pContext);
		return instance;
	}

    /**
     * 设置宝宝的体重状态
     */
    private void setWeightText(CustomTextView stateTV, WeighEntity weighEntity, String unit, RoleInfo baby, SpannableString moreHint){
        // When the birth weight is 0, the clickable moreHint is shown instead of a status;
        // LinkMovementMethod lets its spans receive taps.
        if (0 == baby.getBirth_weight()) {// 宝宝出生体重没有输入
            stateTV.setText(moreHint);
            stateTV.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            float stateDiff = WeightStandards.weightDifference(context, weighEntity.getWeight(), baby.getBirth_weight());// 计算和出生体重的差值
            long ageInDays = DateUtil.daysBetween(System.currentTimeMillis(), DateUtil.parseTime(baby.getBirthday(), "yyyy-MM-dd"));// 宝宝年龄(以天为单位)

            // In the first 365 days the text shows the gain or loss since birth, using the
            // absolute value for a loss. After that it shows the month-based normal range from
            // negative1 to positive1, followed by a thin, ok or fat label.
            if (ageInDays <= 365) {
                if (stateDiff>=0) {
                    String state = String.format(context.getString(R.string.badyDynamitingState), stateDiff + unit);
                    stateTV.setText(state);
                } else {
                    String state = String.format(context.getString(R.string.badyLoseWeightState), Math.abs(stateDiff) + unit);
                    stateTV.setText(state);
                }
            } else {
            	//正常范围
            	ChildrenStandard standard = getChildStandard(baby, DateUtil.formatTime(
						weighEntity.getMeasure_ts(), "yyyy-MM-dd"));
            	ChildrenStandard csd = WeightStandards.getInstance(context)
						.getChildStandard(baby, DateUtil.formatTime(weighEntity.getMeasure_ts(), "yyyy-MM-dd"));
				if(csd != null){
					String state = String.format(context.getString(R.string.badyUsualState), Unit.getWeightExchangeValueforVer3(context, csd.getNegative1()) + "~" + Unit.getWeightExchangeValueforVer3(context, csd.getPositive1()) + unit);
					stateTV.setText(state);
					//宝宝状态
					if (weighEntity.getWeight() <= standard.getPositive1()
	                		&& weighEntity.getWeight() >= standard.getNegative1()){
	                	stateTV.append(context.getString(R.string.badyOkState));
	                } else if (weighEntity.getWeight() < standard.getNegative1()){
	                	stateTV.append(context.getString(R.string.badyThinState));
	                } else {
	                	stateTV.append(context.getString(R.string.badyFatState));
	                }
				}else{
					// No blended standard exists for this age, for example past the end of the
					// table, so the text is emptied.
					stateTV.setText("");
				}
            }
        }
    }

    /**
     * 获取儿童体重状态
     * @return 0为正常，-1为偏轻，-2为过轻，1为偏重，2为过重
     */
    public int getWeightStatus(WeighEntity weighEntity) {
        // An unknown role or a missing standard both give 0, which is the same value as normal.
        // Otherwise, [negative1, positive1] gives 0. Weights below negative1 give -1 down to
        // negative2 and -2 below that. Weights above positive1 give 1 up to positive2 and 2 above
        // that.
        RoleInfo baby = RoleDao.getInstance(context).getById(weighEntity.getRole_id());
        if (baby == null) {
            return 0;
        }
        ChildrenStandard standard = getChildStandard(baby, DateUtil.formatTime(
                weighEntity.getMeasure_ts(), "yyyy-MM-dd"));
        if (standard == null) {
            return 0;
        }

        if (weighEntity.getWeight() <= standard.getPositive1()
                && weighEntity.getWeight() >= standard.getNegative1()
                ) {
            return 0;
        }else if (weighEntity.getWeight() < standard.getNegative1()
        		&& weighEntity.getWeight() >= standard.getNegative2()) {
        	return -1;
        }else if (weighEntity.getWeight() < standard.getNegative2()) {
        	return -2;
        } else {
        	if (weighEntity.getWeight() > standard.getPositive1()
        			&& weighEntity.getWeight() <= standard.getPositive2()) {
            	return 1;
            } else {
            	return 2;
            }
        }
    }

    /**
     * 获取孕妇体重状态
     */
    public int getPregnancyWeightStatus(WeighEntity weighEntity, RoleInfo baby, PregregInfo person) {
    	if (baby != null) {
    		// BMI from the role's height and the pre-pregnancy weight chooses the total gain band
    		// (lower, high) in the chain below. For example, a BMI of 22 chooses 13.1 to 18.3.
    		float bmi = BodyMetrics.calculateBmi(baby.getHeight(), person.getPrepreg_weight());
    		//状态
	    	int status = 0;
	    	//孕周
    		int pregnancyWeek = person.getPrepregWeek(weighEntity.getMeasure_ts(),40);
    		float lower = 0;
    		float high = 0;
    		if (bmi < 18.5) { // low
    			lower = (float)14.3;
    			high = (float)20.6;
    		} else if (bmi <= 25) { //middle 
    			lower = (float)13.1;
    			high = (float)18.3;
    		} else if (bmi <= 29) { //higher
    			lower = (float)8;
    			high = (float)13.1;
    		} else { //high
    			lower = (float)8;
    			high = (float)10.3;
    		}
    		// Before week 12 the status is always 0.
    		if (pregnancyWeek<12) {
    			status = 0;
    		} else {
    			//算高限
				float higherLimit = person.getPrepreg_weight() + 1.5f + (high-1.5f)*(pregnancyWeek-12)/32;
                float lowerLimit = person.getPrepreg_weight() + 0.5f + (lower-0.5f)*(pregnancyWeek-12)/32;
    			// A weight above the upper limit gives 2 and one below the lower limit gives -1;
    			// this method never returns 1 or -2.
    			if(weighEntity.getWeight() > higherLimit) {
    				status = 2;
    			} else if(weighEntity.getWeight() < lowerLimit) {
                    status = -1;
                } else {
    				status = 0;
    			}
    		}
        	return status;
    	}
    	return 0;

    }

    /**
     * 获取儿童人体标准值
     */
    public ChildrenStandard getChildStandard(RoleInfo baby, String dateTime) {
        ChildrenStandard childrenStandard = null;
        // For each of the five bands, the value is first + (next - first) / 30 * extraDays. For
        // example, at 3 months and 15 days, each band lies halfway between the rows for months 3
        // and 4. If AgeInterval gives null, or either row is missing, the result is null.
        AgeInterval ageInterval = AgeInterval.between(baby.getBirthday(), dateTime);
        if (null != ageInterval) {
            int months = ageInterval.getMonths();
            float extraDays = ageInterval.getDays();// 月龄之外多出的天数
            Hashtable<Integer, ChildrenStandard> childrenStandards = ChildrenStandardDao.getInstance(context).loadStandards(baby.getSex());
            ChildrenStandard firstStandard = childrenStandards.get(months);
            ChildrenStandard secondStandard = childrenStandards.get(months + 1);
            if (null != firstStandard && null != secondStandard) {
                childrenStandard = new ChildrenStandard();
                childrenStandard.setNegative2(firstStandard.getNegative2() + (secondStandard.getNegative2() - firstStandard.getNegative2()) / 30 * extraDays);
                childrenStandard.setNegative1(firstStandard.getNegative1() + (secondStandard.getNegative1() - firstStandard.getNegative1()) / 30 * extraDays);
                childrenStandard.setStandard(firstStandard.getStandard() + (secondStandard.getStandard() - firstStandard.getStandard()) / 30 * extraDays);
                childrenStandard.setPositive1(firstStandard.getPositive1() + (secondStandard.getPositive1() - firstStandard.getPositive1()) / 30 * extraDays);
                childrenStandard.setPositive2(firstStandard.getPositive2() + (secondStandard.getPositive2() - firstStandard.getPositive2()) / 30 * extraDays);
            }
        }
        return childrenStandard;
    }
    /**
     * Records a reading entered by hand, with product id 101, the current account and the current
     * time; role id and body metrics are not set.
     */
    public WeighEntity createWeighEntity(float weight, String scaleWeight, byte property){
        WeighEntity weighEntity = new WeighEntity();
        weighEntity.setAccount_id(accountManager.getAccount().getId());
        weighEntity.setWeight(weight);
        weighEntity.setScaleweight(scaleWeight);
        weighEntity.setScaleproperty(property);
        weighEntity.setProductid(101);
        weighEntity.setMeasure_ts(System.currentTimeMillis());
        return weighEntity;
    }

    /**
     * 生成体重实体
     */
    public WeighEntity createWeighEntityFromScale(ScaleData scaleData){
        // The role id comes from the scale data, but BMI uses the height of the account's current
        // role. BMI is capped at 40 before it is stored.
        WeighEntity weighEntity = new WeighEntity();
        weighEntity.setAccount_id(accountManager.getAccount().getId());
        weighEntity.setRole_id(scaleData.getRoleId());
        weighEntity.setWeight((float)scaleData.getWeight());
        float bmi = BodyMetrics.calculateBmi(accountManager.getCurrentRole().getHeight(), scaleData.getWeight());
        weighEntity.setBmi(bmi>40 ? 40f:bmi);
        weighEntity.setAxunge((float)scaleData.getAxunge());
        weighEntity.setBone((float)scaleData.getBone());
        weighEntity.setMetabolism((float)scaleData.getMetabolism());
        weighEntity.setMuscle((float)scaleData.getMuscle());
        weighEntity.setViscera((float)scaleData.getViscera());
        weighEntity.setWater((float)scaleData.getWater());
        weighEntity.setMeasure_ts(System.currentTimeMillis());
        weighEntity.setScaleproperty(scaleData.getScaleProperty());
        weighEntity.setScaleweight(scaleData.getScaleWeight());
        // The product id comes from the stored product settings, not a fixed value.
        weighEntity.setProductid(ProductInfoSettings.getInstance(context).getProductInfo().getProduct_id());

        return weighEntity;
    }

    /**
     * 设置提示文案
     */
    public void showWeightHint(CustomTextView infoTV, WeighEntity weighEntity,
                               SpannableString moreHint, PregnancyCalculator calculator){

        // Only calculator status 1 leads to the weight text; any other status shows the beyond-age
        // hint.
        String unit = Unit.getWeightExchangeUnit(context);
        RoleInfo baby = AccountManager.getInstance(context).getCurrentRole();
        int status = calculator.getStatus(weighEntity.getMeasure_ts());
        if (1 == status) {
            setWeightText(infoTV, weighEntity, unit, baby, moreHint);
        } else {
            infoTV.setText(context.getString(R.string.beyondAgeHint));

        }

    }

    /**
     * 获取身高标准值
     */
    public ChildrenStandard getHeightStandard(RoleInfo roleInfo, String dateTime) {
        // Uses the same 30-day blend as getChildStandard, but reads the height table, and returns
        // null when a row is missing.
        ChildrenStandard childrenStandard = null;
        AgeInterval ageInterval = AgeInterval.between(roleInfo.getBirthday(), dateTime);
        if (null != ageInterval) {
            int months = ageInterval.getMonths();
            float extraDays = ageInterval.getDays();// 月龄之外多出的天数
            Hashtable<Integer, ChildrenStandard> childrenStandards = HeightStandardDao.getInstance(context).loadStandards(roleInfo.getSex());
            ChildrenStandard firstStandard = childrenStandards.get(months);
            ChildrenStandard secondStandard = childrenStandards.get(months + 1);

            if (null != firstStandard && null != secondStandard) {
                childrenStandard = new ChildrenStandard();
                childrenStandard.setNegative2(
                        firstStandard.getNegative2() + (secondStandard.getNegative2() - firstStandard.getNegative2()) / 30 * extraDays);
                childrenStandard.setNegative1(
                        firstStandard.getNegative1() + (secondStandard.getNegative1() - firstStandard.getNegative1()) / 30 * extraDays);
                childrenStandard.setStandard(
                        firstStandard.getStandard() + (secondStandard.getStandard() - firstStandard.getStandard()) / 30 * extraDays);
                childrenStandard.setPositive1(
                        firstStandard.getPositive1() + (secondStandard.getPositive1() - firstStandard.getPositive1()) / 30 * extraDays);
                childrenStandard.setPositive2(
                        firstStandard.getPositive2() + (secondStandard.getPositive2() - firstStandard.getPositive2()) / 30 * extraDays);
            }
        }
        return childrenStandard;
    }

    /**
     * 获取头围的标准值
     */
    public ChildrenStandard getHeadStandard(RoleInfo roleInfo, String dateTime) {
        // Uses the same blend with the head-size table. When the next month's row is missing, it
        // returns the current month's row unchanged, which is itself null if that row is missing
        // too.
        ChildrenStandard childrenStandard = null;
        AgeInterval ageInterval = AgeInterval.between(roleInfo.getBirthday(), dateTime);
        if (null != ageInterval) {
            int months = ageInterval.getMonths();
            float extraDays = ageInterval.getDays();// 月龄之外多出的天数
            Hashtable<Integer, ChildrenStandard> childrenStandards = HeadlenStandardDao.getInstance(context).loadStandards(roleInfo.getSex());
            ChildrenStandard firstStandard = childrenStandards.get(months);
            ChildrenStandard secondStandard = childrenStandards.get(months + 1);

            if (null != firstStandard && null != secondStandard) {
                childrenStandard = new ChildrenStandard();
                childrenStandard.setNegative2(
                        firstStandard.getNegative2() + (secondStandard.getNegative2() - firstStandard.getNegative2()) / 30 * extraDays);
                childrenStandard.setNegative1(
                        firstStandard.getNegative1() + (secondStandard.getNegative1() - firstStandard.getNegative1()) / 30 * extraDays);
                childrenStandard.setStandard(
                        firstStandard.getStandard() + (secondStandard.getStandard() - firstStandard.getStandard()) / 30 * extraDays);
                childrenStandard.setPositive1(
                        firstStandard.getPositive1() + (secondStandard.getPositive1() - firstStandard.getPositive1()) / 30 * extraDays);
                childrenStandard.setPositive2(
                        firstStandard.getPositive2() + (secondStandard.getPositive2() - firstStandard.getPositive2()) / 30 * extraDays);
            } else {
                // 没有下一个月的数据时直接使用当前月的标准
                childrenStandard = firstStandard;
            }


        }
        return childrenStandard;
    }
}

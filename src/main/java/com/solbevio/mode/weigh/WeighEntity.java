/*
 * Holds one weighing record: body measurements as floats, a long product id, the scale reading as
 * a string with a byte attribute, and the height at weigh time. It extends PutBase and is
 * Parcelable. writeToParcel lets PutBase write its part first and then appends this class's
 * thirteen fields. The Parcel constructor mirrors this by calling super(in) before reading the
 * same fields in the same order. A new instance made with the no-argument constructor tags itself
 * with the type "weight".
 */
package com.solbevio.mode.weigh;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家庭用户称重的数据封装
 */
public class WeighEntity extends PutBase {

    private float weight; // 体重

    private float bmi; // bmi

    private float axunge; // 脂肪率

    private float bone; //骨量

    private float muscle;// 肌肉

    private float water;// 水份

    private float metabolism; //代谢

    private float viscera;// 内脏脂肪

    private long productid; // 终端类型

    /**
     * Stored as text, separate from the float weight field, and paired with scaleproperty below.
     */
    private String scaleweight; //当次称重的数值

    private byte scaleproperty;// 当次称重的数值属性

    private float height; // 称重时的 身高

    private float hc;

    /**
     * Calls the inherited setMtype so each instance built this way carries the "weight" type
     * before any other field is set.
     */
    public WeighEntity() {
        setMtype("weight");
    }


    /**
     * super(in) must come first because writeToParcel writes the PutBase part before these fields.
     * Each read must match the type and position of its write: productid is read with readLong
     * because it is written with writeLong, and a mismatch would misalign every field after it.
     */
    protected WeighEntity(Parcel in) {
        super(in);
        weight = in.readFloat();
        bmi = in.readFloat();
        axunge = in.readFloat();
        bone = in.readFloat();
        muscle = in.readFloat();
        water = in.readFloat();
        metabolism = in.readFloat();
        viscera = in.readFloat();
        productid = in.readLong();
        scaleweight = in.readString();
        scaleproperty = in.readByte();
        height = in.readFloat();
        hc = in.readFloat();
    }

    /**
     * Lets Android rebuild instances from a Parcel by routing to the protected Parcel constructor;
     * newArray only allocates, so its entries start as null.
     */
    public static final Parcelable.Creator<WeighEntity> CREATOR = new Parcelable.Creator<WeighEntity>()
    {
        @Override
        public WeighEntity createFromParcel(Parcel in) {
            return new WeighEntity(in);
        }

        @Override
        public WeighEntity[] newArray(int size) {
            return new WeighEntity[size];
        }
    };

    public float getAxunge() {
        return axunge;
    }

    public float getBmi() {
        return bmi;
    }

    public float getBone() {
        return bone;
    }

    public float getHc() {
        return hc;
    }

    public float getHeight() {
        return height;
    }

    public float getMetabolism() {
        return metabolism;
    }

    public float getMuscle() {
        return muscle;
    }

    public long getProductid() {
        return productid;
    }

    public byte getScaleproperty() {
        return scaleproperty;
    }

    public String getScaleweight() {
        return scaleweight;
    }

    public float getViscera() {
        return viscera;
    }

    public float getWater() {
        return water;
    }

    public float getWeight() {
        return weight;
    }

    public void setAxunge(float axunge) {
        this.axunge = axunge;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public void setHc(float hc) {
        this.hc = hc;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setMetabolism(float metabolism) {
        this.metabolism = metabolism;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public void setScaleproperty(byte scaleproperty) {
        this.scaleproperty = scaleproperty;
    }

    public void setScaleweight(String scaleweight) {
        this.scaleweight = scaleweight;
    }

    public void setViscera(float viscera) {
        this.viscera = viscera;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Appends the PutBase string after this class's fields, so one log line shows the whole
     * record.
     */
    @Override
    public String toString() {
        return "WeighEntity{" +
                "weight=" + weight +
                ", bmi=" + bmi +
                ", axunge=" + axunge +
                ", bone=" + bone +
                ", muscle=" + muscle +
                ", water=" + water +
                ", metabolism=" + metabolism +
                ", viscera=" + viscera +
                ", productid=" + productid +
                ", scaleweight='" + scaleweight + '\'' +
                ", scaleproperty=" + scaleproperty +
                ", height=" + height +
                ", hc=" + hc +
                "} " + super.toString();
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is what the Parcel constructor reads against, so a new field must be
     * appended at the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeFloat(weight);
        dest.writeFloat(bmi);
        dest.writeFloat(axunge);
        dest.writeFloat(bone);
        dest.writeFloat(muscle);
        dest.writeFloat(water);
        dest.writeFloat(metabolism);
        dest.writeFloat(viscera);
        dest.writeLong(productid);
        dest.writeString(scaleweight);
        dest.writeByte(scaleproperty);
        dest.writeFloat(height);
        dest.writeFloat(hc);
    }
}

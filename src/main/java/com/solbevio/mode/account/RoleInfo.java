/*
 * Holds one family member of the account with its body data and pregnancy records, and travels
 * between screens as a Parcelable. Which stored weight counts as the role's base weight depends on
 * roletype, and getBaseWeight and setBaseWeight route to that same field. Pregnancy data comes as
 * a list of PregregInfo plus a separate query PregregInfo, and both are carried through the Parcel
 * inside the role.
 */
package com.solbevio.mode.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A family member of the account (server role, table cs_role). main is "y" for the main role.
 */
public class RoleInfo implements Parcelable {

    /**
     * Intent extra key under which a RoleInfo is passed between screens.
     */
    public static final String ROLE_KEY = "role_info";

    private long id;
    private long account_id;
    private String nickname;
    private float height;
    private int sex;
    private String birthday;
    private float weight_goal;
    private long create_ts;
    private long modify_ts;
    private int roletype;
    private String icon;
    private float birth_weight;
    private String main;
    /**
     * These two sit beside the per-pregnancy values in pregs and query. Nothing here keeps them
     * equal to any PregregInfo's edd or prepreg_weight.
     */
    private String edd;
    private float prepreg_weight;
    /**
     * pregs may be null, and the Parcel code keeps null distinct from an empty list by writing a
     * flag int first. query may be null too.
     */
    private List<PregregInfo> pregs;
    private PregregInfo query;

    public RoleInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Any field added to one side must be added
     * at the same place in the other.
     */
    protected RoleInfo(Parcel in) {
        id = in.readLong();
        account_id = in.readLong();
        nickname = in.readString();
        height = in.readFloat();
        sex = in.readInt();
        birthday = in.readString();
        weight_goal = in.readFloat();
        create_ts = in.readLong();
        modify_ts = in.readLong();
        roletype = in.readInt();
        icon = in.readString();
        birth_weight = in.readFloat();
        main = in.readString();
        edd = in.readString();
        prepreg_weight = in.readFloat();
        // A flag of 1 means writeToParcel wrote a pregs list. On 0, pregs stays null instead of
        // becoming an empty list.
        if (in.readInt() == 1) {
            pregs = new ArrayList<PregregInfo>();
            in.readTypedList(pregs, PregregInfo.CREATOR);
        }
        // Uses PregregInfo's class loader so the nested Parcelable type can be found. A null query
        // written by writeParcelable comes back as null.
        query = in.readParcelable(PregregInfo.class.getClassLoader());
    }

    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel in) {
            return new RoleInfo(in);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public float getWeight_goal() {
        return weight_goal;
    }

    public void setWeight_goal(float weight_goal) {
        this.weight_goal = weight_goal;
    }

    public long getCreate_ts() {
        return create_ts;
    }

    public void setCreate_ts(long create_ts) {
        this.create_ts = create_ts;
    }

    public long getModify_ts() {
        return modify_ts;
    }

    public void setModify_ts(long modify_ts) {
        this.modify_ts = modify_ts;
    }

    public int getRoletype() {
        return roletype;
    }

    public void setRoletype(int roletype) {
        this.roletype = roletype;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float getBirth_weight() {
        return birth_weight;
    }

    public void setBirth_weight(float birth_weight) {
        this.birth_weight = birth_weight;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getEdd() {
        return edd;
    }

    public void setEdd(String edd) {
        this.edd = edd;
    }

    public float getPrepreg_weight() {
        return prepreg_weight;
    }

    public void setPrepreg_weight(float prepreg_weight) {
        this.prepreg_weight = prepreg_weight;
    }

    /** The weight of the role's type: pre-pregnancy (roletype 2), birth (1) or goal (others). */
    public float getBaseWeight() {
        // This must pick the same field as setBaseWeight for each roletype, so a value that is set
        // and then read comes back unchanged. If roletype changes in between, the read switches to
        // another field, and the earlier value stays in the old one.
        return roletype == 2 ? prepreg_weight : roletype == 1 ? birth_weight : weight_goal;
    }

    public void setBaseWeight(float baseWeight) {
        if (roletype == 2) {
            prepreg_weight = baseWeight;
        } else if (roletype == 1) {
            birth_weight = baseWeight;
        } else {
            weight_goal = baseWeight;
        }
    }

    public List<PregregInfo> getPregs() {
        return pregs;
    }

    public void setPregs(List<PregregInfo> pregs) {
        this.pregs = pregs;
    }

    public PregregInfo getQuery() {
        return query;
    }

    public void setQuery(PregregInfo query) {
        this.query = query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(account_id);
        dest.writeString(nickname);
        dest.writeFloat(height);
        dest.writeInt(sex);
        dest.writeString(birthday);
        dest.writeFloat(weight_goal);
        dest.writeLong(create_ts);
        dest.writeLong(modify_ts);
        dest.writeInt(roletype);
        dest.writeString(icon);
        dest.writeFloat(birth_weight);
        dest.writeString(main);
        dest.writeString(edd);
        dest.writeFloat(prepreg_weight);
        // The flag goes first so the reader knows whether a list follows, which keeps null and
        // empty apart. An empty list is written as flag 1 followed by a zero-length list.
        dest.writeInt(pregs == null ? 0 : 1);
        if (pregs != null) {
            dest.writeTypedList(pregs);
        }
        // flags is passed on to query's own writeToParcel.
        dest.writeParcelable(query, flags);
    }
}

/*
 * A month key plus a boolean check flag, set and read through accessors and usable as a key in
 * hash sets and maps.
 */
package com.solbevio.mode.diary;

/**
 * A month that has diary entries; ym is "yyyy MM". Two DiaryDates are equal when their ym is.
 */
public class DiaryDate {

    private String ym;
    private boolean check;

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DiaryDate)) {
            return false;
        }
        // check is ignored, so two DiaryDates for the same month but with different check values
        // are equal. A null ym equals only another null ym.
        return ym == null ? ((DiaryDate) o).ym == null : ym.equals(((DiaryDate) o).ym);
    }

    @Override
    public int hashCode() {
        // Matches equals, with a null ym hashing to 0. Changing ym while the object sits in a
        // HashSet strands it there.
        return ym == null ? 0 : ym.hashCode();
    }
}

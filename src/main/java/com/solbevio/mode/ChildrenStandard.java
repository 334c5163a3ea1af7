/*
 * Plain mutable record pairing an int month with seven float values: a standard value and three
 * negative and three positive ones. Each getter returns its field and each setter stores its
 * argument unchanged, with no validation or derived values.
 */
package com.solbevio.mode;

public class ChildrenStandard {
  /**
   * Unset fields keep Java defaults, so a new instance reports month 0 and 0.0f for every float.
   */
  private int month;
  private float negative1;
  private float negative2;
  private float negative3;
  private float positive1;
  private float positive2;
  private float positive3;
  private float standard;

  public int getMonth() {
    return month;
  }

  public float getNegative1() {
    return negative1;
  }

  public float getNegative2() {
    return negative2;
  }

  public float getNegative3() {
    return negative3;
  }

  public float getPositive1() {
    return positive1;
  }

  public float getPositive2() {
    return positive2;
  }

  public float getPositive3() {
    return positive3;
  }

  public float getStandard() {
    return standard;
  }

  /**
   * Any int is stored, including zero or negative months; no range is enforced here.
   */
  public void setMonth(int month) {
    this.month = month;
  }

  public void setNegative1(float negative1) {
    this.negative1 = negative1;
  }

  public void setNegative2(float negative2) {
    this.negative2 = negative2;
  }

  public void setNegative3(float negative3) {
    this.negative3 = negative3;
  }

  public void setPositive1(float positive1) {
    this.positive1 = positive1;
  }

  public void setPositive2(float positive2) {
    this.positive2 = positive2;
  }

  public void setPositive3(float positive3) {
    this.positive3 = positive3;
  }

  public void setStandard(float standard) {
    this.standard = standard;
  }
}

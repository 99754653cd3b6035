/*
 * Plain data holder for one detail record. It pairs numeric codes with their display strings (type
 * with type_s, sex with sex_s, indexExpressionCode with indexExpressionCode_s) and holds a start
 * value with its comparison text, an end value and comparison, a description, a sort key, a remark
 * and timestamps. Every accessor just reads or writes its field, with no validation. Unlike
 * AllRecord and Feed, it does not implement Serializable. Several fields are typed Object, so
 * callers must check or cast them before use.
 */
package com.selvobex.wmso.bean;

public class DataDetail {

    private int id;
    /**
     * Typed Object, so this field and the others like it stay null when no value was set.
     */
    private Object seq;
    private Object ids;
    private int type;
    /**
     * Display text for the type code. Nothing here keeps it consistent with the type field, and
     * the same holds for sex_s and indexExpressionCode_s.
     */
    private String type_s;
    private int sex;
    private String sex_s;
    private String indexExpressionCode;
    private String indexExpressionCode_s;
    /**
     * A primitive double defaults to 0.0 when never set, so an unset start value looks the same as
     * a real zero. endVal, typed Object, stays null instead.
     */
    private double startVal;
    /**
     * Comparison text paired with startVal, stored as given without being parsed or checked.
     */
    private String startCompare;
    private Object endVal;
    private Object endCompare;
    private String descri;
    /**
     * Defaults to 0 when unset, so unsorted records share key 0.
     */
    private int sort;
    private String remark;
    private Object updateTime;
    /**
     * A primitive long that defaults to 0 when unset, while updateTime is an Object that stays
     * null.
     */
    private long createTime;

    public String getIndexExpressionCode_s() {
        return indexExpressionCode_s;
    }

    public void setIndexExpressionCode_s(String indexExpressionCode_s) {
        this.indexExpressionCode_s = indexExpressionCode_s;
    }

    public String getStartCompare() {
        return startCompare;
    }

    public void setStartCompare(String startCompare) {
        this.startCompare = startCompare;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public String getType_s() {
        return type_s;
    }

    public void setType_s(String type_s) {
        this.type_s = type_s;
    }

    public double getStartVal() {
        return startVal;
    }

    public void setStartVal(double startVal) {
        this.startVal = startVal;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIndexExpressionCode() {
        return indexExpressionCode;
    }

    public void setIndexExpressionCode(String indexExpressionCode) {
        this.indexExpressionCode = indexExpressionCode;
    }

    public Object getEndVal() {
        return endVal;
    }

    public void setEndVal(Object endVal) {
        this.endVal = endVal;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getIds() {
        return ids;
    }

    public void setIds(Object ids) {
        this.ids = ids;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getEndCompare() {
        return endCompare;
    }

    public void setEndCompare(Object endCompare) {
        this.endCompare = endCompare;
    }

    public Object getSeq() {
        return seq;
    }

    public void setSeq(Object seq) {
        this.seq = seq;
    }

    public String getSex_s() {
        return sex_s;
    }

    public void setSex_s(String sex_s) {
        this.sex_s = sex_s;
    }
}

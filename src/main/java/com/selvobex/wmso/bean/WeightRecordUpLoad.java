/*
 * Carries one body-composition weighing result, plus list-query and paging settings, as a flat
 * serializable set of private fields reached only through plain getters and setters. No method
 * computes, checks or converts anything: each setter stores its argument and each getter returns
 * the stored field. Every derived figure, such as a loss, a best value or a level, must already be
 * worked out by whoever fills the object. Fields hold Java defaults (0, 0.0, false, null) until
 * set, and no call order is required.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so each Object-typed field must hold a
 * serializable value or writeObject throws NotSerializableException. With no declared
 * serialVersionUID, the runtime computes one from the class shape, so adding, removing or retyping
 * a field makes previously serialized instances fail to deserialize.
 */
public class WeightRecordUpLoad implements Serializable {

    //数据条数
    private int recordCount;


    //公制 英制
    private String unit;
    /**
     * Lower-case bmi and bmibest are separate fields from bMI and bMIBest below. setBmi does not
     * change what getBMI returns, and the reverse also holds, so readers and writers must agree on
     * which pair they use.
     */
    private double bmi;

    /**
     * Reads the lower-case bmi field, not bMI, so a record filled only through setBMI reads 0.0
     * here.
     */
    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    /**
     * Returns bmibest, which stays 0.0 unless setBmibest was called; setBMIBest writes a different
     * field.
     */
    public double getBmibest() {
        return bmibest;
    }

    public void setBmibest(double bmibest) {
        this.bmibest = bmibest;
    }

    /**
     * Typed as Object, so any value is accepted with no type check, and null is the default. The
     * same holds for ids, updateTime, sortName, sEcho, remark and the two weight date bounds.
     */
    private Object seq;
    private double bmibest;

    private Object ids;
    /**
     * createTime is a String while updateTime is an Object, so the two time stamps can carry
     * different representations, and neither is parsed or compared here.
     */
    private String createTime;
    private Object updateTime;
    /**
     * The paging fields are stored independently: startLine is not derived from pageNum and
     * pageSize, and a false paging value does not clear them. Callers must set a consistent
     * combination themselves; for example, pageNum 3 with pageSize 20 leaves startLine at 0 unless
     * it is also set.
     */
    private boolean paging;
    private int startLine;
    private int pageNum;
    private int pageSize;
    private Object sortName;
    private String sortOrder;
    private Object sEcho;
    /**
     * A primitive int, so an unset id reads 0 rather than null and cannot be told apart from a
     * real id of 0; weightUid and uid behave the same way.
     */
    private int id;
    private String machineId;
    /**
     * weightType and weightType_s are set separately, and the class never derives the text from
     * the number, so updating one leaves the other stale.
     */
    private int weightType;
    private String weightType_s;
    /**
     * weightUid/weightUname and uid/uname are two independent identity pairs, and nothing here
     * copies one into the other or compares them.
     */
    private int weightUid;
    private String weightUname;
    private int uid;
    private String uname;
    /**
     * weight, weightBest and weightLoss are plain stored values, and weightLoss is not computed
     * from the other two. With weight 70.0 and weightBest 65.0, weightLoss still reads 0.0 until
     * setWeightLoss is called.
     */
    private double weight;
    private double weightBest;
    private double weightLoss;

    //体脂比 (也叫作体脂率)
    private double bodyFat;
    /**
     * Paired with bodyFat the way weightBest pairs with weight, with no link enforced between the
     * two.
     */
    private double bodyFatBest;

    //体脂含量
    private double fat;
    /**
     * Like the weight pair, fatBest and fatLoss are stored as given and are not recalculated from
     * fat.
     */
    private double fatBest;
    private double fatLoss;
    /**
     * The remaining composition readings are independent doubles in whatever unit the producer
     * used; setting unit does not rescale any of them.
     */
    private double visceralFat;
    private double protein;
    private double water;
    private double muscle;
    private double musculi;
    private double bone;
    private double metabolize;
    private double noFatWeight;
    private int age;
    /**
     * Read and written through getBMI and setBMI. Under JavaBeans naming these expose a property
     * called BMI, distinct from the bmi property of getBmi, while a mapper working from field
     * names sees the keys bMI and bMIBest.
     */
    private double bMI;
    private double bMIBest;
    /**
     * Stored as given, with no range check.
     */
    private double health;
    private Object remark;
    private double resis;
    /**
     * sex is a bare int with no range check, and height is not used to compute either BMI pair.
     */
    private int sex;
    private double height;
    /**
     * Each level below is an id/text pair kept in separate fields, and neither setter updates its
     * partner. If a caller sets only one, an id of 2 can sit beside a null text, or beside text
     * left over from an earlier id.
     */
    private int obesityLevelId;
    private String obesityLevelText;
    private int weightLevelId;
    private String weightLevelText;
    private int bodyfatLevelId;
    private String bodyfatLevelText;
    private int fatLevelId;
    private String fatLevelText;
    private int visceralFatLevelId;
    private String visceralFatLevelText;
    private int proteinLevelId;
    private String proteinLevelText;
    private int waterLevelId;
    private String waterLevelText;
    private int muscleLevelId;
    private String muscleLevelText;
    private int musculiLevelId;
    private String musculiLevelText;
    private int boneLevelId;
    private String boneLevelText;
    /**
     * Both date bounds are Object-typed and independent, and no check keeps start before end.
     */
    private Object weightDateStart;
    private Object weightDateEnd;


    public Object getSeq() {
        return seq;
    }

    public void setSeq(Object seq) {
        this.seq = seq;
    }

    public Object getIds() {
        return ids;
    }

    public void setIds(Object ids) {
        this.ids = ids;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isPaging() {
        return paging;
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public Object getSortName() {
        return sortName;
    }

    public void setSortName(Object sortName) {
        this.sortName = sortName;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Named getSEcho for the field sEcho, so bean introspection sees a property called SEcho while
     * field-based mapping sees sEcho.
     */
    public Object getSEcho() {
        return sEcho;
    }

    public void setSEcho(Object sEcho) {
        this.sEcho = sEcho;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public int getWeightType() {
        return weightType;
    }

    public void setWeightType(int weightType) {
        this.weightType = weightType;
    }

    public String getWeightType_s() {
        return weightType_s;
    }

    public void setWeightType_s(String weightType_s) {
        this.weightType_s = weightType_s;
    }

    public int getWeightUid() {
        return weightUid;
    }

    public void setWeightUid(int weightUid) {
        this.weightUid = weightUid;
    }

    public String getWeightUname() {
        return weightUname;
    }

    public void setWeightUname(String weightUname) {
        this.weightUname = weightUname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeightBest() {
        return weightBest;
    }

    public void setWeightBest(double weightBest) {
        this.weightBest = weightBest;
    }

    public double getWeightLoss() {
        return weightLoss;
    }

    public void setWeightLoss(double weightLoss) {
        this.weightLoss = weightLoss;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public double getBodyFatBest() {
        return bodyFatBest;
    }

    public void setBodyFatBest(double bodyFatBest) {
        this.bodyFatBest = bodyFatBest;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getFatBest() {
        return fatBest;
    }

    public void setFatBest(double fatBest) {
        this.fatBest = fatBest;
    }

    public double getFatLoss() {
        return fatLoss;
    }

    public void setFatLoss(double fatLoss) {
        this.fatLoss = fatLoss;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getMusculi() {
        return musculi;
    }

    public void setMusculi(double musculi) {
        this.musculi = musculi;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public double getMetabolize() {
        return metabolize;
    }

    public void setMetabolize(double metabolize) {
        this.metabolize = metabolize;
    }

    public double getNoFatWeight() {
        return noFatWeight;
    }

    public void setNoFatWeight(double noFatWeight) {
        this.noFatWeight = noFatWeight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Returns bMI, distinct from getBmi; after only setBmi(22.5), this still returns 0.0.
     */
    public double getBMI() {
        return bMI;
    }

    public void setBMI(double bMI) {
        this.bMI = bMI;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public double getBMIBest() {
        return bMIBest;
    }

    public void setBMIBest(double bMIBest) {
        this.bMIBest = bMIBest;
    }

    public double getResis() {
        return resis;
    }

    public void setResis(double resis) {
        this.resis = resis;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getObesityLevelId() {
        return obesityLevelId;
    }

    public void setObesityLevelId(int obesityLevelId) {
        this.obesityLevelId = obesityLevelId;
    }

    public String getObesityLevelText() {
        return obesityLevelText;
    }

    public void setObesityLevelText(String obesityLevelText) {
        this.obesityLevelText = obesityLevelText;
    }

    public int getWeightLevelId() {
        return weightLevelId;
    }

    public void setWeightLevelId(int weightLevelId) {
        this.weightLevelId = weightLevelId;
    }

    public String getWeightLevelText() {
        return weightLevelText;
    }

    public void setWeightLevelText(String weightLevelText) {
        this.weightLevelText = weightLevelText;
    }

    public int getBodyfatLevelId() {
        return bodyfatLevelId;
    }

    public void setBodyfatLevelId(int bodyfatLevelId) {
        this.bodyfatLevelId = bodyfatLevelId;
    }

    public String getBodyfatLevelText() {
        return bodyfatLevelText;
    }

    public void setBodyfatLevelText(String bodyfatLevelText) {
        this.bodyfatLevelText = bodyfatLevelText;
    }

    public int getFatLevelId() {
        return fatLevelId;
    }

    public void setFatLevelId(int fatLevelId) {
        this.fatLevelId = fatLevelId;
    }

    public String getFatLevelText() {
        return fatLevelText;
    }

    public void setFatLevelText(String fatLevelText) {
        this.fatLevelText = fatLevelText;
    }

    public int getVisceralFatLevelId() {
        return visceralFatLevelId;
    }

    public void setVisceralFatLevelId(int visceralFatLevelId) {
        this.visceralFatLevelId = visceralFatLevelId;
    }

    public String getVisceralFatLevelText() {
        return visceralFatLevelText;
    }

    public void setVisceralFatLevelText(String visceralFatLevelText) {
        this.visceralFatLevelText = visceralFatLevelText;
    }

    public int getProteinLevelId() {
        return proteinLevelId;
    }

    public void setProteinLevelId(int proteinLevelId) {
        this.proteinLevelId = proteinLevelId;
    }

    public String getProteinLevelText() {
        return proteinLevelText;
    }

    public void setProteinLevelText(String proteinLevelText) {
        this.proteinLevelText = proteinLevelText;
    }

    public int getWaterLevelId() {
        return waterLevelId;
    }

    public void setWaterLevelId(int waterLevelId) {
        this.waterLevelId = waterLevelId;
    }

    public String getWaterLevelText() {
        return waterLevelText;
    }

    public void setWaterLevelText(String waterLevelText) {
        this.waterLevelText = waterLevelText;
    }

    public int getMuscleLevelId() {
        return muscleLevelId;
    }

    public void setMuscleLevelId(int muscleLevelId) {
        this.muscleLevelId = muscleLevelId;
    }

    public String getMuscleLevelText() {
        return muscleLevelText;
    }

    public void setMuscleLevelText(String muscleLevelText) {
        this.muscleLevelText = muscleLevelText;
    }

    public int getMusculiLevelId() {
        return musculiLevelId;
    }

    public void setMusculiLevelId(int musculiLevelId) {
        this.musculiLevelId = musculiLevelId;
    }

    public String getMusculiLevelText() {
        return musculiLevelText;
    }

    public void setMusculiLevelText(String musculiLevelText) {
        this.musculiLevelText = musculiLevelText;
    }

    public int getBoneLevelId() {
        return boneLevelId;
    }

    public void setBoneLevelId(int boneLevelId) {
        this.boneLevelId = boneLevelId;
    }

    public String getBoneLevelText() {
        return boneLevelText;
    }

    public void setBoneLevelText(String boneLevelText) {
        this.boneLevelText = boneLevelText;
    }

    public Object getWeightDateStart() {
        return weightDateStart;
    }

    public void setWeightDateStart(Object weightDateStart) {
        this.weightDateStart = weightDateStart;
    }

    public Object getWeightDateEnd() {
        return weightDateEnd;
    }

    public void setWeightDateEnd(Object weightDateEnd) {
        this.weightDateEnd = weightDateEnd;
    }

    /**
     * Returns the stored label only; every numeric field keeps its value whichever unit is set
     * here.
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}

/*
 * Holds one body-composition measurement as a mutable, serializable bean, together with query
 * paging parameters, and performs no calculation of its own. Every getter returns its field
 * unchanged and every setter stores its argument without validation, so each value, level id and
 * level text is only as consistent as the code that fills it. Fields are independent: no setter
 * updates another field, even where two fields carry the same label, such as bMI and bmi. No
 * serialVersionUID is declared, so the JVM derives one from the class's members, and adding,
 * removing or retyping a member stops previously serialized instances from deserializing.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * ClassName:        Weight
 * Description:      体重
 */
public class Weight implements Serializable{

	/** 编号 */
	private int id;
	/** 体重ID */
	private int weightUid;
	/** 用户ID */
	private int uid;
	/** 昵称 */
	private String uname;
	/** 称的的用户ID */
	private int weightType;
	/** 称的的用户昵称 */
	private String weightType_s;
	/** 称的的用户昵称 */
	private String weightUname;
	/** 体重 */
	private double weight;
	/** 测量时间 */
	private String createTime;
	/** 水分 */
	private double water;
	/** 水分等级 */
	private int waterLevelId;
	/** 水分等级 */
	private String waterLevelText;
	/** 骨量 */
	private double bone;
	/** 骨量等级 */
	private int boneLevelId;
	/** 骨量等级 */
	private String boneLevelText;
	/** 体脂百分比 */
	private double bodyFat;
	/** 体脂百分比等级 */
	private int bodyfatLevelId;
	/** 体脂百分比等级 */
	private String bodyfatLevelText;
	/** 阻抗 */
	private double resis;
	/** 脂肪 */
	private double fat;
	/** 脂肪等级 */
	private int fatLevelId;
	/** 脂肪等级 */
	private String fatLevelText;
	/** 性别  1男  2女 */
	private int sex;
	/** 身高 */
	private double height;
	/** BMI */
	private double bMI;
	/** BMI */
	private double bmi;
	/** 年龄 */
	private int age;
	/** 单位  1 公斤  2斤 */
	private String unit;
	/** 机器ID */
	private String machineId;
	/** 蛋白质 */
	private double protein;
	/** 蛋白质等级 */
	private int proteinLevelId;
	/** 蛋白质等级 */
	private String proteinLevelText;
	/** 内脂 */
	private double visceralFat;
	/** 内脂等级 */
	private int visceralFatLevelId;
	/** 内脂等级 */
	private String visceralFatLevelText;
	/** 肌肉 */
	private double musculi;
	/** 肌肉等级 */
	private int musculiLevelId;
	/** 肌肉等级 */
	private String musculiLevelText;
	/** 基础代谢 */
	private double metabolize;
	/** 肌肉量 */
	private double muscle;
	/** 肌肉量等级 */
	private int muscleLevelId;
	/** 肌肉量等级 */
	private String muscleLevelText;
	/** 肥胖等级 */
	private int obesityLevelId;
	/** 肥胖等级 */
	private String obesityLevelText;
	/** 去脂体重 */
	private double noFatWeight;
	/** 健康系数体重 */
	private double health;
	/** BMI标准 */
	private double bMIBest;
	/** BMI标准 */
	private double bmibest;
	/** 脂肪标准 */
	private double fatBest;
	/** 体脂百分比标准 */
	private double bodyFatBest;
	/** 体重标准 */
	private double weightBest;
	/** 目标体重 */
	private double fatLoss;
	/** 标准体重 */
	private double weightLoss;
	/** 体重等级 */
	private int weightLevelId;
	/** 体重等级 */
	private String weightLevelText;

	/* -------------- ORACLE 字段 -------------- */
	/* 起始行 */
	private int startLine;

	/* -------------- 分页使用 -------------- */
	/** 分页使用,排列序号 */
	private String sortOrder;
	/** 分页使用,当前页码 */
	private int pageNum;
	/** 分页使用,页记录数 */
	private int pageSize;
	/** 分页使用,最大记录数 */
	private int recordCount;
	/** 分页使用,是否调用分页过程 */
	private boolean paging;

	/**
	 * Accessors follow the JavaBeans get/set pattern and hold no logic. The numeric fields are
	 * primitives, so an unset value reads back as 0 or 0.0 and cannot be told apart from a
	 * measured zero.
	 */
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	/**
	 * Under JavaBeans naming, getBMI and setBMI expose a property called BMI, because a name whose
	 * first two letters are capitals keeps its case; getBmi exposes a different property, bmi,
	 * backed by its own field.
	 */
	public double getBMI() {
		return bMI;
	}
	public void setBMI(double bMI) {
		this.bMI = bMI;
	}
	public double getBMIBest() {
		return bMIBest;
	}
	public void setBMIBest(double bMIBest) {
		this.bMIBest = bMIBest;
	}
	/**
	 * Reads the bmi field, which is separate from bMI: after setBMI(22.5) alone, getBmi still
	 * returns 0.0, so code that writes one of the pair and reads the other sees different values.
	 */
	public double getBmi() {
		return bmi;
	}
	public void setBmi(double bmi) {
		this.bmi = bmi;
	}
	/**
	 * bmibest is likewise independent of bMIBest; setting one leaves the other at its previous
	 * value.
	 */
	public double getBmibest() {
		return bmibest;
	}
	public void setBmibest(double bmibest) {
		this.bmibest = bmibest;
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
	/**
	 * Each metric keeps a numeric level id and a level text in separate fields, and setting the id
	 * never fills or checks the text, so the two can disagree unless the caller sets both. The
	 * level accessors spell the prefix bodyfat while the value accessors spell it bodyFat, so the
	 * bean property names differ in case.
	 */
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
	public double getBone() {
		return bone;
	}
	public void setBone(double bone) {
		this.bone = bone;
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
	/**
	 * createTime is held as a String with no parsing or format check. WeightRecord stores the same
	 * value as a long, so moving a time between the two classes needs an explicit conversion.
	 */
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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
	public double getFatLoss() {
		return fatLoss;
	}
	public void setFatLoss(double fatLoss) {
		this.fatLoss = fatLoss;
	}
	public double getHealth() {
		return health;
	}
	public void setHealth(double health) {
		this.health = health;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	/**
	 * id, uid and weightUid are three separate int fields; none is generated or checked here, and
	 * each reads 0 until set.
	 */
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
	public double getMetabolize() {
		return metabolize;
	}
	public void setMetabolize(double metabolize) {
		this.metabolize = metabolize;
	}
	public double getMuscle() {
		return muscle;
	}
	public void setMuscle(double muscle) {
		this.muscle = muscle;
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
	public double getMusculi() {
		return musculi;
	}
	public void setMusculi(double musculi) {
		this.musculi = musculi;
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
	public double getNoFatWeight() {
		return noFatWeight;
	}
	public void setNoFatWeight(double noFatWeight) {
		this.noFatWeight = noFatWeight;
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
	/**
	 * The paging fields sit on the same object as the measurement values, and nothing here derives
	 * one from another. Setting pageNum to 3 and pageSize to 10 leaves startLine and recordCount
	 * at whatever they held before, which is 0 on a new instance.
	 */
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
	/**
	 * The boolean uses the is prefix, so bean tools see it as the property paging; it is false
	 * until set.
	 */
	public boolean isPaging() {
		return paging;
	}
	public void setPaging(boolean paging) {
		this.paging = paging;
	}
	public double getProtein() {
		return protein;
	}
	public void setProtein(double protein) {
		this.protein = protein;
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
	public int getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	public double getResis() {
		return resis;
	}
	public void setResis(double resis) {
		this.resis = resis;
	}
	/**
	 * Stores any int without a range check, so values other than the two documented codes are kept
	 * as given.
	 */
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	/**
	 * Like the other paging fields, startLine is a plain int with no lower bound, so a zero or
	 * negative value is stored and returned as given.
	 */
	public int getStartLine() {
		return startLine;
	}
	public void setStartLine(int startLine) {
		this.startLine = startLine;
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
	/**
	 * unit is a String while weight is a double, and no method converts weight between units. The
	 * number returned by getWeight is exactly the number passed to setWeight, whatever unit holds.
	 */
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public double getVisceralFat() {
		return visceralFat;
	}
	public void setVisceralFat(double visceralFat) {
		this.visceralFat = visceralFat;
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
	public double getWater() {
		return water;
	}
	public void setWater(double water) {
		this.water = water;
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
	public double getWeight() {
		return weight;
	}
	/**
	 * Takes a primitive double, so passing a null boxed value, such as an unset
	 * WeightRecordDto.getWeight(), throws NullPointerException on unboxing before this field is
	 * touched.
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getWeightBest() {
		return weightBest;
	}
	public void setWeightBest(double weightBest) {
		this.weightBest = weightBest;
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
	public double getWeightLoss() {
		return weightLoss;
	}
	public void setWeightLoss(double weightLoss) {
		this.weightLoss = weightLoss;
	}
	/**
	 * weightType is an int while weightType_s and weightUname are Strings; setting the int does
	 * not fill either String.
	 */
	public int getWeightType() {
		return weightType;
	}
	public void setWeightType(int weightType) {
		this.weightType = weightType;
	}
	/**
	 * Because of the underscore, the bean property name is weightType_s, and any name-based
	 * mapping must match it exactly.
	 */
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

	/**
	 * The only constructor. It calls Object's constructor and leaves every field at its Java
	 * default, 0, 0.0, false or null, so callers must set each value they need.
	 */
	public Weight() {
		super();
	}
}

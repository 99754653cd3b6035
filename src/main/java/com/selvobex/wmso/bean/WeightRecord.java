/*
 * Holds one stored body-composition measurement as a mutable, serializable bean with no logic:
 * every getter returns its field and every setter assigns its argument unchanged. It carries the
 * same measurement, level and user fields as Weight, plus its own weightRecordId, but has no
 * lowercase bmi or bmibest duplicates and no paging fields. createTime is a long here rather than
 * a String, so copying values from Weight field by field needs a conversion for that one member.
 * No serialVersionUID is declared, so the JVM derives one from the class's members, and any change
 * to them stops older serialized instances from deserializing.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * ClassName:        WeightRecord
 * Description:      体重记录
 */
public class WeightRecord implements Serializable{

	/** 测量记录ID */
	private int weightRecordId;
	/** 年龄 */
	private int age;
	/** BMI */
	private double bMI;
	/** BMI标准 */
	private double bMIBest;
	/** 体脂百分比 */
	private double bodyFat;
	/** 体脂百分比标准 */
	private double bodyFatBest;
	/** 体脂百分比等级 */
	private int bodyfatLevelId;
	/** 体脂百分比等级 */
	private String bodyfatLevelText;
	/** 骨量 */
	private double bone;
	/** 骨量等级 */
	private int boneLevelId;
	/** 骨量等级 */
	private String boneLevelText;
	/** 测量时间 */
	private long createTime;
	/** 脂肪 */
	private double fat;
	/** 脂肪标准 */
	private double fatBest;
	/** 脂肪等级 */
	private int fatLevelId;
	/** 脂肪等级 */
	private String fatLevelText;
	/** 目标体重 */
	private double fatLoss;
	/** 健康系数体重 */
	private double health;
	/** 身高 */
	private double height;
	/** 编号 */
	private int id;
	/** 机器ID */
	private String machineId;
	/** 基础代谢 */
	private double metabolize;
	/** 肌肉量 */
	private double muscle;
	/** 肌肉量等级 */
	private int muscleLevelId;
	/** 肌肉量等级 */
	private String muscleLevelText;
	/** 肌肉 */
	private double musculi;
	/** 肌肉等级 */
	private int musculiLevelId;
	/** 肌肉等级 */
	private String musculiLevelText;
	/** 去脂体重 */
	private double noFatWeight;
	/** 肥胖等级 */
	private int obesityLevelId;
	/** 肥胖等级 */
	private String obesityLevelText;
	/** 蛋白质 */
	private double protein;
	/** 蛋白质等级 */
	private int proteinLevelId;
	/** 蛋白质等级 */
	private String proteinLevelText;
	/** 阻抗 */
	private double resis;
	/** 性别  1男  2女 */
	private int sex;
	/** 用户ID */
	private int uid;
	/** 昵称 */
	private String uname;
	/** 单位  1 公斤  2斤 */
	private String unit;
	/** 内脂 */
	private double visceralFat;
	/** 内脂等级 */
	private int visceralFatLevelId;
	/** 内脂等级 */
	private String visceralFatLevelText;
	/** 水分 */
	private double water;
	/** 水分等级 */
	private int waterLevelId;
	/** 水分等级 */
	private String waterLevelText;
	/** 体重 */
	private double weight;
	/** 体重标准 */
	private double weightBest;
	/** 体重等级 */
	private int weightLevelId;
	/** 体重等级 */
	private String weightLevelText;
	/** 标准体重 */
	private double weightLoss;
	/** 体重ID */
	private int weightUid;
	/** 称的的用户ID */
	private int weightType;
	/** 称的的用户昵称 */
	private String weightType_s;
	/** 称的的用户昵称 */
	private String weightUname;

	/**
	 * weightRecordId and id are separate int fields; neither is assigned here, so both read 0
	 * until a caller sets them.
	 */
	public int getWeightRecordId() {
		return weightRecordId;
	}

	public void setWeightRecordId(int weightRecordId) {
		this.weightRecordId = weightRecordId;
	}

	/**
	 * Each accessor pair reads or writes one field directly. A primitive field that was never set
	 * returns 0 or 0.0, which cannot be told apart from a measured zero.
	 */
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	/**
	 * getBMI maps to the bean property BMI because its first two letters are capitals. This class
	 * has no separate bmi field, so a value Weight exposes through getBmi has no counterpart here.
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
	public double getBodyFat() {
		return bodyFat;
	}
	public void setBodyFat(double bodyFat) {
		this.bodyFat = bodyFat;
	}
	/**
	 * The Best fields are stored as given; no method compares bodyFat with bodyFatBest or derives
	 * a level from the difference.
	 */
	public double getBodyFatBest() {
		return bodyFatBest;
	}
	public void setBodyFatBest(double bodyFatBest) {
		this.bodyFatBest = bodyFatBest;
	}
	/**
	 * The level id and level text are independent fields, so setting bodyfatLevelId to 2 leaves
	 * bodyfatLevelText unchanged, which is null on a new instance.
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
	 * createTime is a long with no unit or range check here. Weight keeps the same value as a
	 * String, so moving it across requires parsing, for example with Long.parseLong, which throws
	 * NumberFormatException if the text is not an integer.
	 */
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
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
	 * id is an ordinary int with no uniqueness or positivity check, and it is unrelated to
	 * weightRecordId, uid and weightUid.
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
	/**
	 * noFatWeight, weight and bodyFat are stored independently; nothing here recalculates one when
	 * another changes.
	 */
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
	public double getResis() {
		return resis;
	}
	public void setResis(double resis) {
		this.resis = resis;
	}
	/**
	 * Stores any int without a range check, so codes other than the two documented values are kept
	 * as given.
	 */
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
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
	 * unit is a String and nothing here reads it, so the weight and the other masses are never
	 * converted when it changes.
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
	 * Stores the weight exactly as given, with no unit conversion and no check for zero or
	 * negative values.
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
	 * Because of the underscore, the bean property name is weightType_s, matching the same
	 * property on Weight.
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
	 * default, 0, 0.0 or null.
	 */
	public WeightRecord() {
		super();
	}
}

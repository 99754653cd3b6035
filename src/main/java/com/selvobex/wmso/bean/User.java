/*
 * Holds a user profile and converts it to and from one pipe-separated line. toString writes
 * thirteen fields in a fixed order, and parseUser reads that same order back by position. Both
 * methods must therefore change together if a field is added or moved. parseUser leaves any empty
 * field at its default, so a null string written as empty text comes back as null, not as empty
 * text.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

public class User implements Serializable {

    private long birthday;
    private double height;
    private int id;
    private String imagePath;
    private String nickName;
    private String sex;
    private double waistline;
    private double weight;
    private String realname;
    private String unit;
    private int party;
    private int tag;
    private int score;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    // Parses the pipe-separated form written by toString.
    public static User parseUser(String s) {
        // Null or empty input returns null instead of a User.
        User user = null;
        if (s != null && s.length() != 0) {
            // The separator is escaped because split takes a regular expression, and a bare |
            // would match the empty string at every position. split also drops trailing empty
            // fields, and a value that itself contains | shifts every later field by one.
            String[] params = s.split("\\|");
            if (params != null && params.length != 0) {
                user = new User();
                // Indexes 0 to 9 are read without a length check, so the input must yield at least
                // ten fields or an ArrayIndexOutOfBoundsException is thrown. A non-numeric value
                // in a numeric slot makes the parse call throw NumberFormatException.
                if (!params[0].isEmpty()) {
                    user.setBirthday(Long.parseLong(params[0]));
                }
                if (!params[1].isEmpty()) {
                    user.setHeight(Double.parseDouble(params[1]));
                }
                if (!params[2].isEmpty()) {
                    user.setId(Integer.parseInt(params[2]));
                }
                if (!params[3].isEmpty()) {
                    user.setImagePath(params[3]);
                }
                if (!params[4].isEmpty()) {
                    user.setNickName(params[4]);
                }
                if (!params[5].isEmpty()) {
                    user.setSex(params[5]);
                }
                if (!params[6].isEmpty()) {
                    user.setWaistline(Double.parseDouble(params[6]));
                }
                if (!params[7].isEmpty()) {
                    user.setWeight(Double.parseDouble(params[7]));
                }
                if (!params[8].isEmpty()) {
                    user.setRealname(params[8]);
                }
                if (!params[9].isEmpty()) {
                    user.setUnit(params[9]);
                }
                // party, tag and score are optional and read only when present. A line with
                // exactly eleven fields sets party and leaves tag and score at 0.
                if (params.length >= 11) {
                    if (!params[10].isEmpty()) {
                        user.setParty(Integer.parseInt(params[10]));
                    }
                    if (params.length >= 12) {
                        if (!params[11].isEmpty()) {
                            user.setTag(Integer.parseInt(params[11]));
                        }
                        if (params.length >= 13 && !params[12].isEmpty()) {
                            user.setScore(Integer.parseInt(params[12]));
                        }
                    }
                }
            }
        }
        return user;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Before the line is built, each null string field is replaced with empty text in the object
     * itself, so calling toString changes what the getters return afterwards. For a new User with
     * only id set to 7, the result is 0|0.0|7||||0.0|0.0|||0|0|0, which parseUser reads back with
     * id 7 and all five string fields null.
     */
    @Override
    public String toString() {
        imagePath = imagePath == null ? "" : imagePath;
        nickName = nickName == null ? "" : nickName;
        sex = sex == null ? "" : sex;
        realname = realname == null ? "" : realname;
        unit = unit == null ? "" : unit;

        // Numbers are appended with default Java formatting, so a height of 170 appears as 170.0,
        // which Double.parseDouble reads back unchanged.
        return birthday + "|" + height + "|" + id + "|" + imagePath + "|" + nickName + "|" + sex + "|" + waistline + "|"
                + weight + "|" + realname + "|" + unit + "|" + party + "|" + tag + "|" + score;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public double getWaistline() {
        return waistline;
    }

    public void setWaistline(double waistline) {
        this.waistline = waistline;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getParty() {
        return party;
    }

    public void setParty(int party) {
        this.party = party;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}

/*
 * Serializable holder for one user's profile and session values. Every scalar, including balance,
 * integral and the date fields, is kept as a String, so any parsing is left to callers. Setters
 * store exactly what they receive, null included, and getters return it unchanged. The two lists
 * are stored and returned by reference, so a caller that changes the list it got from
 * getDeliver_area or getDeliver_date changes this object's state. Fields are package-private, so
 * classes in the same package can read or write them without the accessors.
 */
package com.brivotia.fruit.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable {


    /**
     * Fixed so that serialized copies keep loading after edits; if it were changed, instances
     * serialized earlier would fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1839391886503818909L;

    /**
     * Starts as an empty string rather than null, so a fresh instance returns "" from getUserid
     * until setUserid is called.
     */
    String userid = "";
    String ch;
    String cv;
    String cw;
    /**
     * The only one of these four with a default value; ch, cv and cw stay null until they are set.
     */
    String cp = "android";


    /**
     * From here down, every field starts as null except gender.
     */
    String uuid;
    String signature;
    String last_login_date;
    String update_date;
    /**
     * Kept as text with no numeric format enforced, so a value such as "12.50" is stored exactly
     * as the setter received it.
     */
    String balance;
    String integral;
    String avatar;
    String avatar_thumb;
    String consignee_addr;
    String consignee;
    String consignee_flag;
    String consignee_phone;
    String rank;
    String nutrition;
    String nickname;
    String phone;

    String gender = "0";//默认性别

    String servertime;


    ArrayList<DeliverArea> deliver_area;
    /**
     * Reached through getDeliver_date and setDeliver_date, whose names drop the _list suffix, so
     * renaming this field means keeping those two accessors in step.
     */
    ArrayList<DeliverDate> deliver_date_list;


    public String getUserid() {
        return userid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCh() {
        return ch;
    }

    public String getCv() {
        return cv;
    }

    public String getCw() {
        return cw;
    }

    public String getCp() {
        return cp;
    }

    public String getSignature() {
        return signature;
    }

    public String getLast_login_date() {
        return last_login_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getBalance() {
        return balance;
    }

    public String getIntegral() {
        return integral;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public String getConsignee_addr() {
        return consignee_addr;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getConsignee_flag() {
        return consignee_flag;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public String getRank() {
        return rank;
    }

    public String getNutrition() {
        return nutrition;
    }

    public String getNickname() {
        return nickname;
    }

    public ArrayList<DeliverArea> getDeliver_area() {
        return deliver_area;
    }

    public ArrayList<DeliverDate> getDeliver_date() {
        return deliver_date_list;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getServertime() {
        return servertime;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public void setCw(String cw) {
        this.cw = cw;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setLast_login_date(String last_login_date) {
        this.last_login_date = last_login_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public void setConsignee_addr(String consignee_addr) {
        this.consignee_addr = consignee_addr;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setConsignee_flag(String consignee_flag) {
        this.consignee_flag = consignee_flag;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setNutrition(String nutrition) {
        this.nutrition = nutrition;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDeliver_area(ArrayList<DeliverArea> deliver_area) {
        this.deliver_area = deliver_area;
    }

    public void setDeliver_date(ArrayList<DeliverDate> deliver_date_list) {
        this.deliver_date_list = deliver_date_list;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }


}

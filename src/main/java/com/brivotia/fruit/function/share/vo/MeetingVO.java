package com.brivotia.fruit.function.share.vo;

/**
 * Plain data holder for one meeting row; every field is a display string, the time included.
 */
public class MeetingVO {
	String tv_name, tv_time, tv_addr, tv_seat, tv_member;

	public String getTv_addr() {
		return tv_addr;
	}

	public String getTv_member() {
		return tv_member;
	}

	public String getTv_name() {
		return tv_name;
	}

	public String getTv_seat() {
		return tv_seat;
	}

	public String getTv_time() {
		return tv_time;
	}

	public void setTv_addr(String tv_addr) {
		this.tv_addr = tv_addr;
	}

	public void setTv_member(String tv_member) {
		this.tv_member = tv_member;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public void setTv_seat(String tv_seat) {
		this.tv_seat = tv_seat;
	}

	public void setTv_time(String tv_time) {
		this.tv_time = tv_time;
	}
}

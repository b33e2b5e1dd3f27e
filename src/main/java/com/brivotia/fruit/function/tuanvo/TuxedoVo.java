/*
 * Carries one member of a group together with the group's own data in a single flat object. The
 * member's avatar, nickname, join time and position sit beside the group's goods, price, minimum
 * and joined head counts, order number, join code, joiner id, state and share title, text and
 * link. Each of the 18 fields is a String with a setter. Only nine have getters, so created_at,
 * goods_id, join_num, join_uid, order_sn, state and the three share fields can be set from outside
 * the package but not read back there.
 */
package com.brivotia.fruit.function.tuanvo;

/** 团里的一位成员与这个团 */
public class TuxedoVo {
	String avatar_thumb;
	/**
	 * Kept as the text it was given; no date parsing happens here.
	 */
	String join_time;
	String nickname;
	String pos;
	String share_title;
	String share_content;
	String min_person;
	String price;
	String join_num;
	String share_url;
	String name;
	String goods_id;
	String state;
	String created_at;
	String order_sn;
	String join_code;
	String join_uid;
	String goods_img;

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getJoin_code() {
		return join_code;
	}

	public void setJoin_code(String join_code) {
		this.join_code = join_code;
	}

	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public void setJoin_uid(String join_uid) {
		this.join_uid = join_uid;
	}

	public String getMin_person() {
		return min_person;
	}

	public void setMin_person(String min_person) {
		this.min_person = min_person;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setState(String state) {
		this.state = state;
	}
}

/*
 * Plain holder for one goods comment, filled through the setters. Only nickname, content and
 * create_date can be read back; id, uid and avatar_thumb are only set here.
 */
package com.brivotia.fruit.entity;

/** A goods comment as /goods/getcommentlist lists it. */
public class CommentVO {
	String id;
	String nickname;
	String uid;
	String avatar_thumb;
	String content;
	/**
	 * Kept as the server's text, not parsed into a date.
	 */
	String create_date;

	public String getContent() {
		return content;
	}
	public String getCreate_date() {
		return create_date;
	}
	public String getNickname() {
		return nickname;
	}
	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}

/*
 * Holds one player's extended profile as twenty String fields keyed by player_id, with a getter
 * and setter for each. Setters store the value exactly as given, with no checks, and getters
 * return it unchanged, so any field that was never set reads as null.
 */
package com.example.administrator.ylyx_user.beans;

public class ClientMoreInfoBean {
	/**
	 * ClientMoreInfoBean, HealthyPlanBean, DoctorInfoBean and UserInfo all carry a player_id
	 * String, but nothing in these beans links them; matching a profile to its owner means
	 * comparing these strings.
	 */
	private String player_id;
	private String jiguan;
	private String mingzhu;
	private String zhiye;
	private String mail;
	/**
	 * shengao, tizhong and shili are Strings like every other field here, so any code that needs
	 * numbers from them must parse them and handle null or non-numeric text itself.
	 */
	private String shengao;
	private String tizhong;
	private String shili;
	private String xuexing;
	private String xianbingshi;
	private String jibingshi;
	private String juzhutiaojian;
	private String huwaiyundong;
	private String shuimian;
	private String shenghuoguilv;
	private String gerenweisheng;
	private String guoming;
	private String waishangshoushu;
	private String chuanruanbing;
	
	
	
	/**
	 * Kept as raw text with no date parsing or format check, so any ordering on it is plain string
	 * comparison unless the caller parses it first.
	 */
	private String update_time;

	public String getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}

	/**
	 * Unlike DoctorInfoBean.getName, neither this getter nor any other in this class swaps null
	 * for an empty string, so code that displays these values must check for null.
	 */
	public String getJiguan() {
		return jiguan;
	}

	public void setJiguan(String jiguan) {
		this.jiguan = jiguan;
	}

	public String getMingzhu() {
		return mingzhu;
	}

	public void setMingzhu(String mingzhu) {
		this.mingzhu = mingzhu;
	}

	public String getZhiye() {
		return zhiye;
	}

	public void setZhiye(String zhiye) {
		this.zhiye = zhiye;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getShengao() {
		return shengao;
	}

	public void setShengao(String shengao) {
		this.shengao = shengao;
	}

	public String getTizhong() {
		return tizhong;
	}

	public void setTizhong(String tizhong) {
		this.tizhong = tizhong;
	}

	public String getShili() {
		return shili;
	}

	public void setShili(String shili) {
		this.shili = shili;
	}

	public String getXuexing() {
		return xuexing;
	}

	public void setXuexing(String xuexing) {
		this.xuexing = xuexing;
	}

	public String getXianbingshi() {
		return xianbingshi;
	}

	public void setXianbingshi(String xianbingshi) {
		this.xianbingshi = xianbingshi;
	}

	public String getJibingshi() {
		return jibingshi;
	}

	public void setJibingshi(String jibingshi) {
		this.jibingshi = jibingshi;
	}

	public String getJuzhutiaojian() {
		return juzhutiaojian;
	}

	public void setJuzhutiaojian(String juzhutiaojian) {
		this.juzhutiaojian = juzhutiaojian;
	}

	public String getHuwaiyundong() {
		return huwaiyundong;
	}

	public void setHuwaiyundong(String huwaiyundong) {
		this.huwaiyundong = huwaiyundong;
	}

	public String getShuimian() {
		return shuimian;
	}

	public void setShuimian(String shuimian) {
		this.shuimian = shuimian;
	}

	public String getShenghuoguilv() {
		return shenghuoguilv;
	}

	public void setShenghuoguilv(String shenghuoguilv) {
		this.shenghuoguilv = shenghuoguilv;
	}

	public String getGerenweisheng() {
		return gerenweisheng;
	}

	public void setGerenweisheng(String gerenweisheng) {
		this.gerenweisheng = gerenweisheng;
	}

	public String getGuoming() {
		return guoming;
	}

	public void setGuoming(String guoming) {
		this.guoming = guoming;
	}

	public String getWaishangshoushu() {
		return waishangshoushu;
	}

	public void setWaishangshoushu(String waishangshoushu) {
		this.waishangshoushu = waishangshoushu;
	}

	public String getChuanruanbing() {
		return chuanruanbing;
	}

	public void setChuanruanbing(String chuanruanbing) {
		this.chuanruanbing = chuanruanbing;
	}

	/**
	 * Returns the last text stored by setUpdate_time, or null if it was never set; this class
	 * never fills the value in on its own.
	 */
	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	

}

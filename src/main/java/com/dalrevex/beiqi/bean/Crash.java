/*
 * Serializable holder for five strings. Identity rests on bonus_id alone: equals and hashCode
 * ignore the other four fields, so two entries with the same id but different titles count as one
 * in a HashSet or HashMap key.
 */
package com.dalrevex.beiqi.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Changing the
 * fields changes it, and previously serialized copies then fail to read back.
 */
@SuppressWarnings("serial")
public class Crash implements Serializable{
	private String bonus_id;
	private String title;
	private String haoma;
	private String guoqishijian;
	private String zhuangtai;
	
	public Crash() {
		super();
	}
	
	
	
	/**
	 * The parameter bonus_ids is stored in bonus_id. The assignment order does not matter, since
	 * no field depends on another.
	 */
	public Crash(String bonus_ids, String title, String haoma, String guoqishijian,
			String zhuangtai) {
		super();
		this.title = title;
		this.haoma = haoma;
		this.guoqishijian = guoqishijian;
		this.zhuangtai = zhuangtai;
		this.bonus_id=bonus_ids; 
	}



	public void setBonus_id (String bonus_id){
		this.bonus_id =bonus_id;
	}
	
	public String getBonus_id(){
		return bonus_id;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHaoma() {
		return haoma;
	}

	public void setHaoma(String haoma) {
		this.haoma = haoma;
	}

	public String getGuoqishijian() {
		return guoqishijian;
	}
	
	public void setGuoqishijian(String guoqishijian) {
		this.guoqishijian = guoqishijian;
	}
	
	public String getZhuangtai() {
		return zhuangtai;
	}
	
	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}



	/** Two entries are the same voucher when their bonus ids are equal. */
	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null id into "null", so no NullPointerException is thrown. Two
		// null ids compare equal, and a null id also equals an id that is literally "null".
		return o instanceof Crash && String.valueOf(bonus_id).equals(String.valueOf(((Crash) o).bonus_id));
	}

	@Override
	public int hashCode() {
		// Hashes the same String.valueOf form that equals compares, so equal entries, including
		// null-id ones, always get equal hash codes.
		return String.valueOf(bonus_id).hashCode();
	}

	@Override
	public String toString() {
		return "Crash [bonus_id=" + bonus_id + ", title=" + title + ", haoma="
				+ haoma + ", guoqishijian=" + guoqishijian + ", zhuangtai="
				+ zhuangtai + "]";
	}



	
	
}

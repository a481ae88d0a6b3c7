/*
 * Holds one row of the list table, and builds the SQL strings that read it and the images table.
 * The Cursor constructor expects the seven columns in the order getQuery and getMyQuery select
 * them. The class is Serializable, so instances can be put into Intents and Bundles.
 */
package com.zalvazo.edu.math.middle.total.data;

import android.database.Cursor;

import java.io.Serializable;

public class ListData implements Serializable {
    int idx;
    String curriculum;
    int grade;
    int term;
    String title;
    String type;
    int img_idx;
    /**
     * Not read from the database; each new object starts false.
     */
    boolean b_select = false;

	/**
	 * For curriculum A, grade 1 and term 2 this gives: ... where curriculum = 'A' AND grade = 1
	 * AND term = 2 ORDER BY idx asc. A CurriculumData still at -1 matches grade = -1 AND term =
	 * -1.
	 */
	public static String getQuery(CurriculumData curriculumData) {
		String q = "select idx, curriculum, grade, term, title, type, img_idx from list";
		q += " where curriculum = '" + curriculumData.getCurriculum() + "'";
		q += " AND grade = " + curriculumData.getGrade();
		q += " AND term = " + curriculumData.getTerm();
		q += " ORDER BY idx asc";
		return q;
	}

	/**
	 * Narrows getQuery's filter to the rows whose title also matches listData's title.
	 */
	public static String getMyQuery(ListData listData) {
		String q = "select idx, curriculum, grade, term, title, type, img_idx from list";
		q += " where curriculum = '" + listData.getCurriculum() + "'";
		q += " AND grade = " + listData.getGrade();
		q += " AND term = " + listData.getTerm();
		q += " AND title = '" + listData.getTitle() + "'";
		q += " ORDER BY idx asc";
		return q;
	}

    /**
     * Selects from the images table, whose columns differ from list, so its rows do not fit the
     * Cursor constructor.
     */
    public static String getImgQuery(int img_idx) {
        String q = "select idx, img_idx, img from images";
        q += " where img_idx = " + img_idx;
        q += " ORDER BY idx asc";
        return q;
    }

    /**
     * Column positions 0 to 6 follow the select list of getQuery.
     */
    public ListData(Cursor c) {
        setIdx(c.getInt(0));
        setCurriculum(c.getString(1));
        setGrade(c.getInt(2));
        setTerm(c.getInt(3));
        setTitle(c.getString(4));
        setType(c.getString(5));
        setImg_idx(c.getInt(6));
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getCurriculum() {
        return curriculum;
    }

    public void setCurriculum(String curriculum) {
        this.curriculum = curriculum;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getImg_idx() {
        return img_idx;
    }

    public void setImg_idx(int img_idx) {
        this.img_idx = img_idx;
    }

    public boolean isB_select() {
        return b_select;
    }

    public void setB_select(boolean b_select) {
        this.b_select = b_select;
    }
}

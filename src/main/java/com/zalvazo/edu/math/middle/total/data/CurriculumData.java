/*
 * Holds one distinct curriculum, grade and term from the list table, and the ListData items
 * grouped under it. getQuery gives the SQL whose columns the Cursor constructor reads in order.
 * ListData.getQuery uses this object's fields to fetch its items.
 */
package com.zalvazo.edu.math.middle.total.data;

import android.database.Cursor;

import java.util.ArrayList;

public class CurriculumData {
    String curriculum;
    int grade;
    int term;
    boolean b_select = false;

    /**
     * It starts empty and is returned by reference, so callers fill it in place.
     */
    ArrayList<ListData> datalist = new ArrayList<ListData>();

    /**
     * Grade and term of -1 mark a group with no grade or term chosen; CurriculumHeaderData creates
     * such entries.
     */
    public CurriculumData(String _curriculum) {
        setCurriculum(_curriculum);
        setGrade(-1);
        setTerm(-1);
    }

	/**
	 * For curriculum A this yields: select DISTINCT curriculum, grade, term from list where
	 * curriculum = 'A' ORDER BY idx asc.
	 */
	public static String getQuery(String curriculum) {
		String Query = "select DISTINCT curriculum, grade, term from list";
		Query += " where curriculum = '" + curriculum + "'";
		Query += " ORDER BY idx asc";
		return Query;
	}

    /**
     * Reads columns 0, 1 and 2 in the order getQuery selects them.
     */
    public CurriculumData(Cursor c) {
        setCurriculum(c.getString(0));
        setGrade(c.getInt(1));
        setTerm(c.getInt(2));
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

    public boolean isB_select() {
        return b_select;
    }

    public void setB_select(boolean b_select) {
        this.b_select = b_select;
    }

    public ArrayList<ListData> getDatalist() {
        return datalist;
    }

    public void setDatalist(ArrayList<ListData> datalist) {
        this.datalist = datalist;
    }
}

/*
 * Represents one distinct curriculum from the list table. Its constructor seeds greadeList with a
 * CurriculumData whose grade and term are -1.
 */
package com.zalvazo.edu.math.middle.total.data;

import android.database.Cursor;

import java.util.ArrayList;

public class CurriculumHeaderData {
    String curriculum;
    ArrayList<CurriculumData> greadeList = new ArrayList<CurriculumData>();

	public static String getQuery() {
		String Query = "select DISTINCT curriculum from list";
		Query += " ORDER BY idx asc";
		return Query;
	}

    public CurriculumHeaderData(Cursor c) {
        setCurriculum(c.getString(0));

        // This first entry carries the curriculum name only; grade and term stay at -1.
        greadeList.add(new CurriculumData(getCurriculum()));
    }

    public String getCurriculum() {
        return curriculum;
    }

    public void setCurriculum(String curriculum) {
        this.curriculum = curriculum;
    }

    public ArrayList<CurriculumData> getGreadeList() {
        return greadeList;
    }

    public void setGreadeList(ArrayList<CurriculumData> greadeList) {
        this.greadeList = greadeList;
    }

}

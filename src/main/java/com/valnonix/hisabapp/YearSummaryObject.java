package com.valnonix.hisabapp;

/**
 * One row of the summaries: a label (a year, or a month's abbreviation from getMonthWiseSum) and
 * its total.
 */
public class YearSummaryObject {
    private String year;
    private Float total;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Float gettotal() {
        return total;
    }

    public void settotal(Float total) {
        this.total = total;
    }
}

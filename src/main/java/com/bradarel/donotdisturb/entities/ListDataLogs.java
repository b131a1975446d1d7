/*
 * Holds one call- or SMS-log row: the three strings are set once in the constructor and only read
 * back through the getters. Nothing here parses or reformats timeDate.
 */
package com.bradarel.donotdisturb.entities;

/**
 * One call- or SMS-log entry. timeDate is already in display form ("MMM dd, yyyy hh:mm:ss a").
 */
public class ListDataLogs {
    private String fullName, cellNumber, timeDate;

    public ListDataLogs(String fullName, String cellNumber, String timeDate) {
        this.fullName = fullName;
        this.cellNumber = cellNumber;
        this.timeDate = timeDate;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public String getTimeDate() {
        return timeDate;
    }
}

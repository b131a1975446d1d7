/*
 * Holds one list entry: a name and a phone number, plus, for blacklist entries, a permanence flag
 * and an end time. DbController's list getters fill only the name and number through the
 * no-argument constructor and setters, while insertNumberToBlackList reads all four fields.
 */
package com.bradarel.donotdisturb.entities;

public class ListData {
    private String fullName, cellNumber, timeTo;
    private Boolean isPermanent;

    public ListData() {
    }

    public ListData(String fullName, String cellNumber, Boolean isPermanent, String timeTo) {
        this.fullName = fullName;
        this.cellNumber = cellNumber;
        this.isPermanent = isPermanent;
        this.timeTo = timeTo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public Boolean getIsPermanent() {
        return isPermanent;
    }

    public void setIsPermanent(Boolean isPermanent) {
        this.isPermanent = isPermanent;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }
}

/*
 * Holds one table row's display state: a name, two flags and optional time values. Four
 * constructors each fill a longer prefix of the same fields. Values a constructor does not take
 * keep Java defaults, so the shorter forms leave createTime and appointmentTime null and time at
 * 0.
 */
package com.galvorio.bean;

public class TableBean {

        private String name;
     private String createTime,appointmentTime;
       private boolean select;
       private    boolean    date;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    private   int time;
    /**
     * The parameters map onto differently named fields: phoneNum goes to name, book to select and
     * overdue to date.
     */
    public TableBean(String phoneNum, boolean book, boolean overdue) {
        this.name=phoneNum;
        this.select=book;
        this.date=overdue;
    }
    public TableBean(String phoneNum, boolean book, boolean overdue,String createTime) {
        this.name=phoneNum;
        this.select=book;
        this.date=overdue;
        this.createTime=createTime;
    }
    public TableBean(String phoneNum, boolean book, boolean overdue,String createTime,String appointmentTime) {
        this.name=phoneNum;
        this.select=book;
        this.date=overdue;
        this.createTime=createTime;
        this.appointmentTime=appointmentTime;
    }
    /**
     * The only constructor that sets time; otherwise it changes only through setTime.
     */
    public TableBean(String phoneNum, boolean book, boolean overdue,int time, String createTime, String appointmentTime) {
        this.name=phoneNum;
        this.select=book;
        this.date=overdue;
        this.time=time;
        this.createTime=createTime;
        this.appointmentTime=appointmentTime;
    }
    public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

    /**
     * Reports the flag passed as overdue to the constructors.
     */
    public boolean isDate() {
        return date;
    }

    public void setDate(boolean date) {
        this.date = date;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }
}

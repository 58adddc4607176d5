package com.galvorio.bean;

/**
 * article/getDept, article/getCategory: a hospital department (or a course category).
 */
public class DeptBean {

    private int deptId;
    private String deptName;
    /** the chosen one in a list */
    private boolean check;

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}

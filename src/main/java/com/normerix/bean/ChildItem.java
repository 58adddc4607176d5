/*
 * Keeps one parent name in a protected field, with a plain getter and setter.
 */
package com.normerix.bean;

public class ChildItem {
	 //存放父类名称    
    protected String parentName;
    
    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}

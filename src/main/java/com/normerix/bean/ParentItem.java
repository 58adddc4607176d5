package com.normerix.bean;

/**
 * A row of an expandable list that holds child rows ({@link ChildItem}).
 */
public class ParentItem {
}

package com.galvorio.bean;

/**
 * A province (the doctor page keeps a list of them).
 */
public class ProvinceBean {
}

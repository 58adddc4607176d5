/*
 * Declares an empty bean class with no fields or methods.
 */
package com.galvorio.bean;

public class ConsultationBean {

}

/*
 * Carries no fields or methods; an instance conveys nothing beyond its type.
 */
package com.weldatia.yuecoolchat.dynamic.bean;

public class DynamicSuccessEvent {
}

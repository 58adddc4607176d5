/*
 * Holds one top-level category's id and name. The id is a boxed Integer, so it can be null when
 * unset, unlike the primitive ids of the other beans.
 */
package com.yk.shopping.bean;

import java.io.Serializable;

/**
 * catalog/getfirstcategory: a top-level goods category (one shop tab).
 */
public class FirstCategoryBean implements Serializable {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

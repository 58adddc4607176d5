package com.normerix.bean;

import java.util.List;

/**
 * A chapter of a course catalogue: its name, whether it is open, and its lessons.
 */
public class CatalogueBean extends ParentItem {

    private String name;
    private boolean expand;
    private List<Contents> contents;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<Contents> getContents() {
        return contents;
    }

    public void setContents(List<Contents> contents) {
        this.contents = contents;
    }

    /**
     * A lesson of the chapter.
     */
    public static class Contents extends ChildItem {

        private String name;
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
    }
}
